package com.sellavel.workscoming.activity.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInSetup;

/** Waiting for the network and the main looper, and reading what a screen shows. */
final class LocationTestSupport {

    private LocationTestSupport() {
    }

    /** Lets the main looper (its clock too) and the network run until the condition holds (at most five seconds). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return StandInSetup.waitForClock(condition);
    }

    /** Lets animations and delayed work of the main looper run for the given time. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the screen shows this message (in its view tree: the app's snackbars) or the latest toast does. */
    static boolean says(Activity activity, String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        return shows(activity.getWindow().getDecorView(), text) || toast != null && toast.contains(text);
    }

    /** Whether the view tree shows a text containing this. */
    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The row of the list that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown text view whose text holds this, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
