package com.sellavel.workscoming.activity.skills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInSetup;

/**
 * Shared setup of the skills tests: users registered and logged in through the stand-in server
 * (the user id is the token the app keeps), skills another user published, waiting for the
 * network, and reading what a screen or dialog shows.
 */
final class SkillsTestSupport {

    private SkillsTestSupport() {
    }

    /** Registers a fresh phone and logs in; returns the user id. */
    static String newUser() throws Exception {
        return StandInSetup.registered(StandInSetup.freshPhone("137")).getString("userId");
    }

    /** Makes the user the app's logged-in user. */
    static void signIn(Context context, String userId) {
        SharedPreferencesUtils.putUserToken(context, userId);
    }

    /** A skill the user publishes from another device (mode "1" online, "2" offline); returns its id. */
    static String publish(String userId, String title, String mode) throws Exception {
        return post("addSkills", "uid", userId, "title", title, "typeId", "102", "price", "30", "unit", "次",
                "serverType", mode, "time", "08001800", "week", "0123456", "msg", title + "，经验丰富",
                "radius", "5", "latitude", "30.27", "longitude", "120.16", "address", "杭州市西湖区")
                .getJSONObject("data").getString("id");
    }

    /** A form post to an endpoint of the stand-in server (Admin/Binterface/ or a full path). */
    static JSONObject post(String endpoint, String... fields) throws Exception {
        return StandInSetup.post(endpoint.contains("/") ? endpoint : "Admin/Binterface/" + endpoint, fields);
    }

    /** Lets the main looper (its clock too) and the network run until the condition holds (at most five seconds). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitForClock(condition);
    }

    /** Lets animations and delayed work of the main looper run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast, or "". */
    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the screen shows this message (in its view tree: the app's snackbars) or the latest toast does. */
    static boolean says(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text) || toast().contains(text);
    }

    /** Whether the view tree shows a text containing this. */
    static boolean shows(View view, String text) {
        return StandInSetup.shows(view, text);
    }

    /** Drags a picker wheel (five rows high) up by some rows, slowly enough not to fling, and lets it settle. */
    static void turn(View wheel, float rows) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(2000);
    }
}
