package server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Setup shared by the personal centre's tests: users signed up and logged in through the
 * stand-in's own endpoints, other calls to it, and its state where no server path gives what a
 * test needs (money in a wallet, a finished order with its evaluation, an order or skill to
 * collect).
 */
public final class UserAreaSetup {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);

    private UserAreaSetup() {
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Lets the main looper and the stand-in run for a moment, for what must not happen. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The text of the latest toast (the app's toasts show it in their own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The text of the snackbar shown on the screen (the screens' T(...) messages), or null. */
    public static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** A small real PNG picture (4x4) in the app's cache, as a user's picked photo. */
    public static File photo(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP438AARwzEcQB+ohfxXaFgBQAAAABJRU5ErkJggg=="));
        return file;
    }

    /** Answers the image selector the screen just opened with these photos (as picked by the user). */
    public static void pick(Activity screen, String... photos) throws Exception {
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : photos) {
            paths.add(photo(screen, name).getPath());
        }
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Posts the form fields (name, value, ...) to the stand-in's path and returns its answer. */
    public static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(StandInServer.start() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Registers a new user with this nickname and logs in; returns the user id. */
    public static String newUser(String nickname) throws Exception {
        String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
        JSONObject code = post(StandInServer.URL + "registerSendCode", "phone", phone).getJSONObject("info");
        post(StandInServer.URL + "register", "phone", phone, "password", "123456", "type", "1",
                "time", code.getString("time"), "oldPhone", phone);
        JSONObject info = post(StandInServer.URL + "login", "type", "4", "phone", phone, "passWord", "123456")
                .getJSONObject("info");
        String id = info.getString("userId");
        post(StandInServer.NEW_URL + "edit_my_infomation", "user_id", id, "type_name", "2", "type_value", nickname);
        return id;
    }

    /** A new user, and the app logged in as that user (the token getToken() reads). */
    public static String signIn(Context context, String nickname) throws Exception {
        String id = newUser(nickname);
        SharedPreferencesUtils.putUserToken(context, id);
        synchronized (StandInServer.class) {
            SharedPreferencesUtils.putPhone(context, Accounts.BY_ID.get(id).phone);
        }
        return id;
    }

    public static void setWallet(String userId, String money) {
        synchronized (StandInServer.class) {
            Accounts.BY_ID.get(userId).wallet = money;
        }
    }

    public static String wallet(String userId) {
        synchronized (StandInServer.class) {
            return Accounts.BY_ID.get(userId).wallet;
        }
    }
}
