package com.sellavel.workscoming.activity.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.https.MyOkHttp;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import server.StandInServer;
import server.StandInSetup;

/**
 * Shared setup of the login, register and password tests: users made through the stand-in
 * server's own register calls (a fresh phone each), the app's requests counted and their answers
 * kept by an interceptor on its client (so a test can tell that a screen sent nothing, and read a
 * code the way the app gets it: from the answer), waiting for the network, and reading what a
 * screen shows.
 */
public final class LoginTestSupport {

    public static final String PASSWORD = "secret1";

    /** The last part of each path the app sent since countRequests, in order, and the answers. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> ANSWERS = Collections.synchronizedList(new ArrayList<String>());
    /** How many tests have counted requests: the interceptor of each counts only while its test runs. */
    private static volatile int tests;

    private LoginTestSupport() {
    }

    /** Starts the server and counts what the app (of this test) sends from now on. */
    public static void countRequests() throws Exception {
        StandInServer.start();
        SENT.clear();
        ANSWERS.clear();
        // an earlier test's screens may still be sending through their own (counted) client: not ours
        final int test = ++tests;
        MyOkHttp http = MyApplication.getInstance().getmMyOkHttp();
        OkHttpClient counted = http.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String path = chain.request().url().encodedPath();
            if (test == tests && ofThisApp(chain.request().tag())) {
                ANSWERS.add(response.peekBody(1 << 20).string());
                SENT.add(path.substring(path.lastIndexOf('/') + 1));
            }
            return response;
        }).build();
        ReflectionHelpers.setField(http, "okHttpClient", counted);
    }

    /** Whether the request was sent by a screen of this test's app (earlier tests' screens may still be loading). */
    private static boolean ofThisApp(Object tag) {
        Activity screen = tag instanceof Activity ? (Activity) tag
                : tag instanceof Fragment ? ((Fragment) tag).getActivity() : null;
        return screen == null || screen.getApplication() == RuntimeEnvironment.getApplication();
    }

    /** The answer to the last request the app sent to this endpoint. */
    public static JSONObject answerTo(String endpoint) throws Exception {
        return new JSONObject(ANSWERS.get(SENT.lastIndexOf(endpoint)));
    }

    public static String newPhone() {
        return StandInSetup.freshPhone("137");
    }

    /** Registers a fresh phone with PASSWORD and a nickname; returns phone, name and user id. */
    public static String[] newUser(String name) throws Exception {
        String phone = newPhone();
        JSONObject code = post("registerSendCode", "phone", phone).getJSONObject("info");
        post("register", "phone", phone, "password", PASSWORD, "type", "1", "oldPhone", phone,
                "time", code.getString("time"));
        JSONObject user = post("perfectInformation", "phone", phone, "password", PASSWORD, "personName", name);
        return new String[]{phone, name, user.getJSONObject("info").getString("userId")};
    }

    /** The server's answer to a password login (result "1" with the user, "2" wrong password). */
    public static JSONObject login(String phone, String password) throws Exception {
        return post("login", "phone", phone, "passWord", password, "type", "4");
    }

    /** A form post to the stand-in server, as another device would make it. */
    public static JSONObject post(String endpoint, String... fields) throws Exception {
        return StandInSetup.post("Admin/Binterface/" + endpoint, fields);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network run until the condition holds (at most five seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitFor(condition);
    }

    /** Waits until the activity has started the screen cls and returns its intent. */
    public static Intent started(Activity activity, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue("no " + cls.getSimpleName() + " started", waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Whether the screen, or the latest toast, shows a text containing this. */
    public static boolean shows(Activity activity, String text) {
        Toast toast = ShadowToast.getLatestToast();
        String toastText = ShadowToast.getTextOfLatestToast();
        return StandInSetup.shows(activity.getWindow().getDecorView(), text)
                || toast != null && toast.getView() != null && StandInSetup.shows(toast.getView(), text)
                || toastText != null && toastText.contains(text);
    }
}
