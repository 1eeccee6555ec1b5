package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

/**
 * Setup shared by the tests: users signed up and logged in through the
 * stand-in's own endpoints, other calls to it, picked photos, and the stand-in's state where no
 * server path gives what a test needs (money in a wallet, an order or skill to collect, a
 * finished order with its evaluation, a release of the app, the error reports received).
 */
public final class StandInSetup {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);
    private static int phones;

    private StandInSetup() {
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Lets the main looper and the network run until the condition holds (at most five seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Lets the main looper (its clock too) and the network run until the condition holds (at most five seconds). */
    public static boolean waitForClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** Whether the view tree shows a text containing this. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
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

    /** A phone number no test has used yet: the prefix and eight digits. */
    public static synchronized String freshPhone(String prefix) {
        return prefix + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Registers the phone (password secret1, with the code the server sent) and logs in; the login answer's info. */
    public static JSONObject registered(String phone) throws Exception {
        JSONObject code = post(StandInServer.URL + "registerSendCode", "phone", phone).getJSONObject("info");
        post(StandInServer.URL + "register", "phone", phone, "password", "secret1", "type", "1",
                "oldPhone", phone, "time", code.getString("time"), "code", code.getString("code"));
        return login(phone);
    }

    /** The info of the server's answer to a password login (secret1) with the phone. */
    public static JSONObject login(String phone) throws Exception {
        return post(StandInServer.URL + "login", "phone", phone, "passWord", "secret1", "type", "4").getJSONObject("info");
    }

    /** Stores a login answer's info as LoginActivity does after a good login (profile and IM token). */
    public static void keepLogin(Context context, JSONObject info) throws Exception {
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(info.getString("userId"));
        bean.setChatID(info.getString("chatID"));
        bean.setPersonImg(info.getString("personImg"));
        bean.setPersonName(info.getString("personName"));
        bean.setWallet(info.getString("wallet"));
        bean.setPhone(info.getString("phone"));
        SharedPreferencesUtils.putUserInfo(context, bean);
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

    private static final AtomicLong IDS = new AtomicLong(900000);

    /** An open order the payer published (of the catalogue's first order type); returns its id. */
    public static String order(String payerId, String title) {
        Orders.Order order = new Orders.Order();
        order.id = String.valueOf(IDS.incrementAndGet());
        order.kind = "1";
        order.state = "2";
        order.payerId = payerId;
        order.typeId = "101";
        order.title = title;
        order.detail = title;
        order.taskTime = "2030-01-01 09:00";
        order.place = "示例路1号";
        order.lat = "39.9";
        order.lng = "116.4";
        order.reward = 80;
        synchronized (StandInServer.class) {
            Orders.ORDERS.put(order.id, order);
        }
        return order.id;
    }

    /** A skill the owner offers (of the catalogue's first order type); returns its id. */
    public static String skill(String ownerId, String title) {
        Orders.Skill skill = new Orders.Skill();
        skill.id = String.valueOf(IDS.incrementAndGet());
        skill.userId = ownerId;
        skill.typeId = "101";
        skill.title = title;
        skill.msg = title;
        skill.unit = "次";
        skill.mode = "2";
        skill.time = "周末";
        skill.week = "";
        skill.radius = "";
        skill.lat = "39.9";
        skill.lng = "116.4";
        skill.price = 50;
        synchronized (StandInServer.class) {
            Orders.SKILLS.put(skill.id, skill);
        }
        return skill.id;
    }

    /** A finished order of the payer's that the worker did, and the payer's evaluation of the worker. */
    public static void evaluation(String payerId, String workerId, String comment, String... images) {
        String id = order(payerId, "评价订单：" + comment);
        Orders.Evaluation evaluation = new Orders.Evaluation();
        evaluation.fromId = payerId;
        evaluation.toId = workerId;
        evaluation.comment = comment;
        evaluation.time = "2024-05-01 10:00";
        evaluation.attitude = 5;
        evaluation.quality = 4;
        evaluation.punctuality = 3;
        evaluation.images = new ArrayList<>(Arrays.asList(images));
        synchronized (StandInServer.class) {
            Orders.Order order = Orders.ORDERS.get(id);
            order.workerId = workerId;
            order.state = "5";
            order.evaluations.add(evaluation);
        }
    }

    /** Puts a release of the app on the stand-in (null package: takes it off again). */
    public static void release(int versionCode, String name, String message, boolean force, byte[] apk) {
        synchronized (StandInServer.class) {
            if (apk == null) {
                Members.RELEASES.remove(versionCode);
                return;
            }
            Members.Release release = new Members.Release();
            release.name = name;
            release.message = message;
            release.force = force;
            release.apk = apk;
            Members.RELEASES.put(versionCode, release);
        }
    }

    /**
     * The next build of a package: the same package whose manifest says versionCode + 1. The new
     * manifest is added as a stored entry after the others and the central directory points at
     * it, so the rest of the package keeps its bytes.
     */
    public static byte[] nextVersion(byte[] apk) throws Exception {
        ByteBuffer zip = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = apk.length - 22;
        while (zip.getInt(eocd) != 0x06054b50) {
            eocd--;
        }
        int directory = zip.getInt(eocd + 16), entry = directory;
        while (!"AndroidManifest.xml".equals(new String(apk, entry + 46, zip.getShort(entry + 28), StandardCharsets.UTF_8))) {
            entry += 46 + zip.getShort(entry + 28) + zip.getShort(entry + 30) + zip.getShort(entry + 32);
        }
        byte[] manifest;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(apk))) {
            while (!"AndroidManifest.xml".equals(in.getNextEntry().getName())) {
                // the manifest comes first in a package aapt makes, but look for it anyway
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            manifest = out.toByteArray();
        }
        raiseVersionCode(ByteBuffer.wrap(manifest).order(ByteOrder.LITTLE_ENDIAN));
        CRC32 crc = new CRC32();
        crc.update(manifest);
        byte[] name = "AndroidManifest.xml".getBytes(StandardCharsets.UTF_8);
        ByteBuffer local = ByteBuffer.allocate(30 + name.length + manifest.length).order(ByteOrder.LITTLE_ENDIAN);
        local.putInt(0x04034b50).putShort((short) 10).putShort((short) 0).putShort((short) 0)
                .putInt(zip.getInt(entry + 12)).putInt((int) crc.getValue()).putInt(manifest.length).putInt(manifest.length)
                .putShort((short) name.length).putShort((short) 0).put(name).put(manifest);
        byte[] central = Arrays.copyOfRange(apk, directory, eocd + 22);
        ByteBuffer changed = ByteBuffer.wrap(central).order(ByteOrder.LITTLE_ENDIAN);
        int at = entry - directory;
        changed.putShort(at + 8, (short) 0).putShort(at + 10, (short) 0).putInt(at + 16, (int) crc.getValue()).putInt(at + 20, manifest.length)
                .putInt(at + 24, manifest.length).putInt(at + 42, directory);
        changed.putInt(eocd - directory + 16, directory + local.capacity());
        ByteArrayOutputStream next = new ByteArrayOutputStream();
        next.write(apk, 0, directory);
        next.write(local.array());
        next.write(central);
        return next.toByteArray();
    }

    /** Adds one to the versionCode attribute (android:versionCode, 0x0101021b) of a binary manifest. */
    private static void raiseVersionCode(ByteBuffer xml) {
        int chunk = 8, versionCode = -1;
        while (chunk < xml.limit()) {
            int type = xml.getShort(chunk) & 0xffff, size = xml.getInt(chunk + 4);
            if (type == 0x0180) {
                for (int i = 0; (i + 2) * 4 < size; i++) {
                    if (xml.getInt(chunk + 8 + 4 * i) == 0x0101021b) {
                        versionCode = i;
                    }
                }
            } else if (type == 0x0102) {
                int attributes = chunk + 16 + (xml.getShort(chunk + 24) & 0xffff);
                for (int i = 0; i < (xml.getShort(chunk + 28) & 0xffff); i++) {
                    int attribute = attributes + i * (xml.getShort(chunk + 26) & 0xffff);
                    if (xml.getInt(attribute + 4) == versionCode) {
                        xml.putInt(attribute + 16, xml.getInt(attribute + 16) + 1);
                        return;
                    }
                }
            }
            chunk += size;
        }
        throw new IllegalArgumentException("no versionCode in the manifest");
    }

    /** The last error report the stand-in received, or null. */
    public static String lastErrorReport() {
        synchronized (StandInServer.class) {
            return Members.ERROR_LOGS.isEmpty() ? null : Members.ERROR_LOGS.get(Members.ERROR_LOGS.size() - 1);
        }
    }

    /** Puts money in the user's wallet: the stand-in server has no top-up, so its state is set here. */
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
