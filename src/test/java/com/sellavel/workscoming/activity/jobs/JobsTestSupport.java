package com.sellavel.workscoming.activity.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.StandInSetup;

/**
 * Shared setup of the jobs tests: a user registered and logged in through the stand-in server as
 * the app does it (its user id is the token the app keeps), waiting for the network, and reading
 * the messages a screen shows (snackbar or toast).
 */
public final class JobsTestSupport {

    private JobsTestSupport() {
    }

    /** Registers a fresh phone and logs in; returns the user id. */
    public static String newUser() throws Exception {
        return StandInSetup.registered(StandInSetup.freshPhone("139")).getString("userId");
    }

    /** Writes the name into the user's resume, as a sign-up needs it (the phone is the account's). */
    public static void nameInResume(String userId, String name) throws Exception {
        String base = StandInServer.start() + "Admin/BqueryInterface/";
        JSONObject resume = post(base + "homeResume", "user_id", userId).getJSONObject("data");
        post(base + "resumeEdit", "user_id", userId, "resu_id", resume.getString("resu_id"), "user_name", name,
                "user_phone", resume.getString("user_phone"));
    }

    /** Makes the user the app's logged-in user. */
    public static void signIn(Context context, String userId) {
        SharedPreferencesUtils.putUserToken(context, userId);
    }

    /** Opens the main screen on its personal-centre tab and taps the view with this id; returns what it starts. */
    public static Intent fromPersonalCentre(int viewId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.activity_main_viewpager);
        tabs.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View centre = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3).getView();
        centre.findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A form post to the stand-in server, as a second device would make it. */
    public static JSONObject post(String url, String... fields) throws Exception {
        return StandInSetup.post(url.substring(StandInServer.start().length()), fields);
    }

    /** Lets the main looper and the network run until the condition holds (at most five seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitFor(condition);
    }

    /**
     * Taps row position of the list (on its view with this id, or the row itself when 0), laying
     * the list out first where its panel has not been drawn yet.
     */
    public static void clickRow(RecyclerView list, int position, int viewId) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            layOut(list);
        }
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** Lays the list out with room for all its rows, as a screen does once it is drawn. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Whether the view tree, or the latest toast, shows a text containing this. */
    public static boolean shows(View root, String text) {
        Toast toast = ShadowToast.getLatestToast();
        return StandInSetup.shows(root, text) || (toast != null && toast.getView() != null && StandInSetup.shows(toast.getView(), text));
    }
}
