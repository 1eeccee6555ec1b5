package com.sellavel.workscoming.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import server.StandInServer;
import server.StandInSetup;

/**
 * Shared setup of the chat area's tests: users signed up through the stand-in server, logged in
 * as the app does it (the login answer's profile and IM token stored, then the IM connection
 * made, which also switches the connected user), waiting for the network and the IM stand-in,
 * and reading what a list shows.
 */
public final class ChatTestSupport {

    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);

    /** A user of the stand-in server: its id and the login answer's info. */
    public static final class User {
        public final String id;
        public final String name;
        public final JSONObject info;

        User(String name, JSONObject info) throws Exception {
            this.id = info.getString("userId");
            this.name = name;
            this.info = info;
        }
    }

    private ChatTestSupport() {
    }

    /** Registers a fresh phone, sets the nickname and logs in through the server; nobody is signed in on the app yet. */
    public static User newUser(String name) throws Exception {
        StandInServer.start();
        String phone = "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
        String id = StandInSetup.registered(phone).getString("userId");
        post("Admin/BqueryInterface/edit_my_infomation", "user_id", id, "type_name", "2", "type_value", name);
        return new User(name, StandInSetup.login(phone));
    }

    /**
     * Signs the user in on the app as LoginActivity does after a good login answer: the profile
     * and IM token (chatID) are stored, then MyApplication connects to the IM service with it.
     */
    public static void logIn(Context context, User user) throws Exception {
        StandInSetup.keepLogin(context, user.info);
        MyApplication.getInstance().rongConnect();
        idle();
    }

    /** Opens the chat with the other user as a screen starts it with RongCloudUtil.talk. */
    public static ActivityController<ChatActivity> openChat(User other) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongCloudUtil.talk(from, other.id, other.name, "");
        Intent talk = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, talk).setup();
    }

    /** Types the text and taps the send button. */
    public static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.activity_chat_inputedit)).setText(text);
        tap(chat.findViewById(R.id.activity_chat_submit));
    }

    /** Posts the form fields (name, value, ...) to the stand-in server's path; returns its answer. */
    public static JSONObject post(String path, String... fields) throws Exception {
        return StandInSetup.post(path, fields);
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        return StandInSetup.await(condition);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list's rows as laid out now, one string a row. */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i == 0 ? "" : "|");
            collect(list.getChildAt(i), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A finger's tap on the view (down and up at its middle): it clicks only where the view takes clicks. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }
}
