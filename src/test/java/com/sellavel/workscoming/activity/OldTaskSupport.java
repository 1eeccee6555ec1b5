package com.sellavel.workscoming.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.bean.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StandInServer;
import server.StandInSetup;

/**
 * Shared setup of the older task screens' tests: users signed up, identity-checked and logged in
 * the way the older login keeps them (MyApplication.isLogin and loginUser, the phone in the
 * "login" preferences); tasks published and paid, or moved on, through the stand-in's older
 * endpoints as the other party's phone would; waiting for the network; clicking list rows.
 */
final class OldTaskSupport {

    static final String OLD = "Admin/Interface/", CURRENT = "Admin/Binterface/";

    private OldTaskSupport() {
    }

    /** A new user who passed the identity check (needed to publish and to take tasks); returns the id. */
    static String newUser(String nickname) throws Exception {
        StandInServer.start();
        String id = StandInSetup.newUser(nickname);
        StandInSetup.post(CURRENT + "task_check", "userId", id, "name", "张三", "card_id", "11010119900101123X");
        return id;
    }

    /** Logs the user in as the older Login screen keeps it. */
    static void logIn(String userId) throws Exception {
        JSONObject info = StandInSetup.post(CURRENT + "login", "type", "5", "loginToken", userId).getJSONObject("info");
        UserInfoBean user = new Gson().fromJson(info.toString(), UserInfoBean.class);
        MyApplication.isLogin = true;
        MyApplication.loginUser = user;
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("phone", user.getPhone()).putString("password", "123456").commit();
    }

    /** Publishes a task of type 101 and pays its reward from the balance; returns its id. */
    static String publish(String userId, String title, String reward) throws Exception {
        String id = ok(StandInSetup.post(OLD + "task", "userId", userId, "classification", "101", "description", title,
                "minute", title + "，两小时", "prepay", reward, "taskTime", "2030-01-02 09:00", "place", "西湖区文三路 1 号",
                "latitude", "30.27", "longitude", "120.12")).getString("orderId");
        StandInSetup.setWallet(userId, reward);
        ok(StandInSetup.post(OLD + "wallet_pay", "userId", userId, "orderId", id));
        return id;
    }

    /** The taker asks to take the task for its reward. */
    static void take(String taskId, String takerId, String charge) throws Exception {
        ok(StandInSetup.post(OLD + "receiveOrder", "orderId", taskId, "userId", takerId, "phone", "13900000000",
                "message", "马上到", "charge", charge));
    }

    /** The task's requests, as the publisher's screen lists them. */
    static JSONArray requests(String taskId) throws Exception {
        return ok(StandInSetup.post(OLD + "receive_order_list", "orderId", taskId)).getJSONArray("data");
    }

    /** The task's state as this user's screens are told it (task_status' orderstate). */
    static String state(String taskId, String userId) throws Exception {
        return ok(StandInSetup.post(OLD + "task_status", "userId", userId, "taskId", taskId))
                .getJSONObject("orderinfo").getString("orderstate");
    }

    static JSONObject ok(JSONObject answer) {
        if (!"1".equals(answer.optString("result"))) {
            throw new AssertionError(answer.toString());
        }
        return answer;
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the condition. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        return StandInSetup.await(condition);
    }

    /** The activity the given one started last, waiting for the network if need be; fails if none. */
    static Intent started(Activity from, Class<? extends Activity> what) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(what.getName())) {
            throw new AssertionError("expected " + what.getSimpleName() + ", started " + next[0]);
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the list's row at position, as a tap on it does. */
    static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the first row whose views show the text, -1 if none. */
    static int rowShowing(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the view or one of its children is a TextView showing the text. */
    static boolean shows(View view, String text) {
        return StandInSetup.shows(view, text);
    }
}
