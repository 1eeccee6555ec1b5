package com.sellavel.workscoming.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.StandInServer;
import server.StandInSetup;

/**
 * Shared setup of the order tests: users registered, identity-checked and logged in through the
 * stand-in server as the app does it (the user id is the token the app keeps), orders published
 * and moved on through the server's endpoints as the other party's phone would, waiting for the
 * network, and finding what a screen or its dialog shows.
 */
public final class OrderTestSupport {

    public static final String OLD = "Admin/Binterface/", NEW = "Admin/BqueryInterface/";

    private OrderTestSupport() {
    }

    /** Registers a fresh phone, passes the identity check (needed to publish and to take orders); returns the user id. */
    public static String newUser() throws Exception {
        StandInServer.start();
        String userId = StandInSetup.registered(StandInSetup.freshPhone("137")).getString("userId");
        post(OLD + "task_check", "userId", userId, "name", "张三", "card_id", "11010119900101123X");
        return userId;
    }

    /** Logs the user in by token and stores what the login answers, as LoginActivity does. */
    public static void signIn(String userId) throws Exception {
        JSONObject info = post(OLD + "login", "loginToken", userId, "type", "5").getJSONObject("info");
        StandInSetup.keepLogin(RuntimeEnvironment.getApplication(), info);
    }

    /** Puts money in the user's wallet on the stand-in server (no server path tops a wallet up). */
    public static void giveMoney(String userId, String amount) {
        StandInSetup.setWallet(userId, amount);
    }

    /** Publishes an order as the create screens do (task_nopay: listed at once, paid when a taker is agreed to). */
    public static String publish(String userId, String title, String reward) throws Exception {
        return post(OLD + "task_nopay", "userId", userId, "classification", "101", "description", title,
                "minute", title + "，两小时", "prepay", reward, "taskTime", "2030-01-02 09:00", "place", "西湖区文三路 1 号",
                "latitude", "30.27", "longitude", "120.12").getString("orderId");
    }

    /** The taker asks to take the order for price. */
    public static void take(String orderId, String takerId, String price) throws Exception {
        ok(post(OLD + "receiveOrder", "orderId", orderId, "userId", takerId, "charge", price, "message", "马上到"));
    }

    /** The publisher pays the taker's price from her balance and agrees to the taker. */
    public static void agree(String orderId, String payerId) throws Exception {
        JSONObject request = state(orderId, payerId).getJSONObject("data").getJSONArray("order_list").getJSONObject(0);
        giveMoney(payerId, request.getString("price"));
        ok(post(OLD + "wallet_pay", "userId", payerId, "orderId", orderId, "money", request.getString("price")));
        ok(post(OLD + "agree_receive_order", "receiveOrderId", request.getString("order_id"), "userId", payerId));
    }

    /** The taker asks to have the work accepted. */
    public static void applyComplete(String orderId, String takerId) throws Exception {
        ok(post(NEW + "orderComplete", "order_id", orderId, "user_id", takerId, "content", "已打扫完毕，请验收"));
    }

    /** The publisher accepts the work. */
    public static void acceptWork(String orderId, String payerId) throws Exception {
        ok(post(OLD + "aggree_complate_task", "taskId", orderId, "userId", payerId));
    }

    /** The order's state page as the user sees it. */
    public static JSONObject state(String orderId, String userId) throws Exception {
        return post(NEW + "orderStateInto", "order_id", orderId, "user_id", userId).getJSONObject("data");
    }

    /** The state of the order in the user's order list ("1" unpaid ... "6" ended). */
    public static String listedState(String orderId, String userId, String type) throws Exception {
        org.json.JSONArray list = post(NEW + "order_home", "user_id", userId, "type", type, "state", "0")
                .getJSONObject("data").getJSONArray("dataList");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("order_id").equals(orderId)) {
                return list.getJSONObject(i).getString("state");
            }
        }
        return null;
    }

    public static String balance(String userId) throws Exception {
        return post(NEW + "myWallet", "user_id", userId, "time", "0").getJSONObject("data").getString("balance");
    }

    private static void ok(JSONObject answer) {
        if (!"1".equals(answer.optString("result"))) {
            throw new IllegalStateException(answer.toString());
        }
    }

    /** A form post to the stand-in server, as the other party's phone would make it. */
    public static JSONObject post(String path, String... fields) throws Exception {
        return StandInSetup.post(path, fields);
    }

    /** Lets the main looper and the network run until the condition holds (at most five seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitFor(condition);
    }

    /** The shown view (of the tree, or of the newest dialog) whose text is exactly this, else null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the tree shows a text containing this (snackbars show inside the screen's tree). */
    public static boolean shows(View root, String text) {
        return StandInSetup.shows(root, text);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the shown view with this text, or the nearest of its parents that takes clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the button with this text in the dialog shown last. */
    public static void clickInDialog(String text) {
        TextView button = find(dialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in the dialog");
        }
        button.performClick();
    }

    /** The row views of a list, once it has laid them out. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
