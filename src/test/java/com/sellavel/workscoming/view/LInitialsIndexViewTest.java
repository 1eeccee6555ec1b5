package com.sellavel.workscoming.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The index bar of the city and friend lists: "#" and A..Z in 27 equal slots; a touch reports the
 * initial under the finger on down, on each new initial and on up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LInitialsIndexViewTest {

    @Test
    public void reportsTheInitialUnderTheTouch() {
        LInitialsIndexView view = new LInitialsIndexView(RuntimeEnvironment.getApplication());
        // 27 slots of 10px.
        view.layout(0, 0, 30, 270);
        final List<String> events = new ArrayList<>();
        view.setOnInitialsIndexDownListener(new LInitialsIndexView.OnInitialsIndexDownListener() {
            @Override
            public void onInitialsIndexDown(View v, int index, String initials) {
                events.add("down " + index + initials);
            }
        });
        view.setOnInitialsIndexSelectedListener(new LInitialsIndexView.OnInitialsIndexSelectedListener() {
            @Override
            public void onInitialsIndexSelected(View v, int index, String initials) {
                events.add("move " + index + initials);
            }
        });
        view.setOnInitialsIndexUpListener(new LInitialsIndexView.OnInitialsIndexUpListener() {
            @Override
            public void onInitialsIndexUp(View v, int index, String initials) {
                events.add("up " + index + initials);
            }
        });

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, 25, 0));
        // Still on B: nothing new.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 15, 29, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 15, 5, 0));
        // Below the bar counts as its last slot.
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 15, 400, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 15, 400, 0));

        assertEquals("[down 2B, move 0#, move 26Z, up 26Z]", events.toString());
    }
}
