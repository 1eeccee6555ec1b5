package com.sellavel.workscoming.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInSetup;

/**
 * Shared setup of the order-create tests: users registered, logged in and checked (real name and
 * ID card, as RegistInfoActivity sends them) through the stand-in server as the app does it;
 * orders another user publishes; money put in a wallet; waiting for the network; reading what a
 * screen shows.
 */
public final class OrderCreateSupport {

    private OrderCreateSupport() {
    }

    /** Registers a fresh phone, logs in and passes the identity check; returns the user id (the app's token). */
    public static String newUser() throws Exception {
        String id = StandInSetup.registered(StandInSetup.freshPhone("137")).getString("userId");
        post("Admin/Binterface/task_check", "userId", id, "name", "张三", "card_id", "110101199001011234");
        return id;
    }

    /** Makes the user the app's logged-in user. */
    public static void signIn(Context context, String userId) {
        SharedPreferencesUtils.putUserToken(context, userId);
    }

    /** Publishes an order as another device would (task_nopay: listed at once); returns its id. */
    public static String publish(String userId, String typeId, String reward, String taskTime, double lat, double lng)
            throws Exception {
        return post("Admin/Binterface/task_nopay", "userId", userId, "classification", typeId, "prepay", reward,
                "minute", "订单" + taskTime, "taskTime", taskTime, "place", "西湖区文三路",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng)).getString("orderId");
    }

    /** Saves an address of the user, as the add-address screen does; returns its id. */
    public static String address(String userId, String position, String detail) throws Exception {
        return post("Admin/BqueryInterface/add_member_all_address", "user_id", userId, "address", detail,
                "position_address", position, "area_name", "西湖区", "latitude", "30.28", "longitude", "120.13")
                .getJSONObject("data").getString("address_id");
    }

    /** The user's addresses as the server lists them, each "id:address". */
    public static List<String> addresses(String userId) throws Exception {
        List<String> list = new ArrayList<>();
        JSONArray rows = post("Admin/BqueryInterface/member_all_address", "user_id", userId)
                .getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i).getString("address_id") + ":" + rows.getJSONObject(i).getString("address"));
        }
        return list;
    }

    /** Puts money in the user's wallet: the stand-in server has no charge endpoint, so its state is set here. */
    public static void setWallet(String userId, String money) {
        StandInSetup.setWallet(userId, money);
    }

    /** The user's wallet as the server keeps it. */
    public static String wallet(String userId) throws Exception {
        return post("Admin/BqueryInterface/myWallet", "user_id", userId, "page", "1", "time", "0")
                .getJSONObject("data").getString("balance");
    }

    /** A form post to the stand-in server. */
    public static JSONObject post(String path, String... fields) throws Exception {
        return StandInSetup.post(path, fields);
    }

    /** Lets the main looper and the network run until the condition holds (at most five seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitFor(condition);
    }

    /** Waits until the activity starts the screen of this class (other starts are passed over); its intent. */
    public static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError(screen.getSimpleName() + " was not opened");
        }
        return found[0];
    }

    /** Lets the main looper and the network run a little, for what should not happen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether the screen says this: in its snackbar (BaseActivity.T) or in the latest toast. */
    public static boolean says(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text) || toasted(text);
    }

    /** Whether the latest toast says this. */
    public static boolean toasted(String text) {
        String latest = ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        return latest != null && latest.contains(text)
                || toast != null && toast.getView() != null && shows(toast.getView(), text);
    }

    /** Whether the view tree shows a text containing this. */
    public static boolean shows(View view, String text) {
        return StandInSetup.shows(view, text);
    }

    /** The rows of a list as its adapter binds them, each as the view it shows. */
    @SuppressWarnings("unchecked")
    public static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The row of the list, as laid out on the screen, that shows this text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** How many rows of the list show this text. */
    public static int rowsShowing(RecyclerView list, String text) {
        int count = 0;
        for (View row : rows(list)) {
            count += shows(row, text) ? 1 : 0;
        }
        return count;
    }

    /** Taps the last visible text so, through its list when it is a list's row; false when it is not shown. */
    public static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                if (row.hasOnClickListeners()) {
                    return row.performClick();
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) view).getChildAt(i);
                // of a pager, only the page shown
                if (!(view instanceof ViewPager && child.getLeft() != view.getScrollX()) && tap(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
