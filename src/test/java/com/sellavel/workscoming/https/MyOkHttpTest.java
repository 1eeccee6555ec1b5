/*
 * Drives MyOkHttp's post and upload builders against StandInServer and records every callback in
 * an Answer. send enqueues a request and pumps the main looper until a final callback has landed,
 * then asserts that it ran on the main thread. One test registers a random phone number, uploads a
 * portrait while tracking progress, and logs in with the right and a wrong password; the other
 * sends to a port nothing listens on.
 */
package com.sellavel.workscoming.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sellavel.workscoming.https.builder.OkHttpRequestBuilder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * MyOkHttp's post and upload against the stand-in server: answers reach JsonResponseHandler on
 * the main thread with what the server stored; a server that does not answer reaches onFailure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyOkHttpTest {
    /**
     * Base URL returned by StandInServer.start; endpoint paths are appended to it directly.
     */
    private String base;
    private MyOkHttp myOkHttp;

    @Before
    public void setUp() throws Exception {
        // Started before every test rather than once per class; the returned value is the base
        // URL.
        base = StandInServer.start();
        // Built as MyApplication builds it.
        myOkHttp = new MyOkHttp(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
    }

    @Test
    public void registeredUserLogsInWithTheStoredPassword() throws Exception {
        String url = base + "Admin/Binterface/";
        // 10000000 + nextInt(90000000) lies from 10000000 to 99999999, so the number always has 11
        // digits and varies between runs.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        // The code step's info carries time and oldPhone, which the register call sends back
        // unchanged.
        JSONObject code = send(myOkHttp.post().url(url + "registerSendCode").addParam("phone", phone))
                .json.getJSONObject("info");
        assertEquals("1", send(myOkHttp.post().url(url + "register").addParam("phone", phone)
                .addParam("password", "secret1").addParam("captcha", "1").addParam("type", "1")
                .addParam("time", code.getString("time")).addParam("oldPhone", code.getString("oldPhone")))
                .json.getString("result"));

        // The file is 2048 zero bytes, so its size is a lower bound for the upload's progress
        // total.
        File portrait = File.createTempFile("portrait", ".png");
        FileOutputStream out = new FileOutputStream(portrait);
        out.write(new byte[2048]);
        out.close();
        Answer profile = send(myOkHttp.upload().url(url + "perfectInformation").addParam("phone", phone)
                .addParam("password", "secret1").addParam("personName", "小李").addFile("personImg", portrait));
        assertEquals("1", profile.json.getString("result"));
        assertTrue(profile.json.getJSONObject("info").getString("personImg").startsWith(base + "uploads/"));
        // The multipart body adds the text fields and boundaries to the 2048-byte file, so the
        // total exceeds 2048, and the last progress report covers every byte.
        assertTrue(profile.total > 2048 && profile.sent == profile.total);

        // Login spells the field passWord, while register sends password.
        Answer login = send(myOkHttp.post().url(url + "login").addParam("phone", phone)
                .addParam("passWord", "secret1").addParam("type", "4"));
        assertEquals("1", login.json.getString("result"));
        assertEquals(phone, login.json.getJSONObject("info").getString("phone"));
        assertEquals("小李", login.json.getJSONObject("info").getString("personName"));

        Answer wrong = send(myOkHttp.post().url(url + "login").addParam("phone", phone)
                .addParam("passWord", "secret2").addParam("type", "4"));
        // A wrong password still arrives through onSuccess, with result 2 and a message in info
        // rather than a failure callback.
        assertEquals("2", wrong.json.getString("result"));
        assertEquals("密码错误", wrong.json.getString("info"));
    }

    @Test
    public void serverThatDoesNotAnswerReachesOnFailure() throws Exception {
        // Binding port 0 gets a free port from the system; closing the socket leaves a port
        // nothing listens on, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Answer answer = send(myOkHttp.post().url("http://127.0.0.1:" + closedPort + "/Admin/Binterface/login")
                .addParam("phone", "13900000000"));
        // No response arrived, so json stays null and only the failure message is set.
        assertNull(answer.json);
        assertNotNull(answer.error);
    }

    /** Enqueues the request and runs the main looper until its answer came (10 s at most). */
    private Answer send(OkHttpRequestBuilder<?> request) throws InterruptedException {
        // Polls every 10 ms for up to 10 s; each idle runs callbacks posted to the main looper,
        // which is how answers arrive here, and the two assertions fail the test on timeout or a
        // wrong thread.
        Answer answer = new Answer();
        request.enqueue(answer);
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answer.done);
        assertTrue("answered off the main thread", answer.onMainThread);
        return answer;
    }

    /**
     * onSuccess and onFailure both end the wait through finish, while progress only updates the
     * byte counts.
     */
    private static class Answer extends JsonResponseHandler {
        JSONObject json;
        String error;
        long sent, total;
        boolean done, onMainThread;

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            json = response;
            finish();
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            error = error_msg;
            finish();
        }

        @Override
        public void jsonOnProgress(long currentBytes, long totalBytes) {
            sent = currentBytes;
            total = totalBytes;
        }

        private void finish() {
            done = true;
            // Compares the calling thread's looper with the main one, recording where the final
            // callback ran.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
