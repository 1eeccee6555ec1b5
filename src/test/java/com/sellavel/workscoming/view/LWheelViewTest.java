package com.sellavel.workscoming.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wheel the picker dialogs rest on: a slow drag settles on the nearest item and reports it,
 * a plain wheel stops at its ends, a cycling one wraps around, and the item shown when the items
 * are set is reported, so a picker confirmed without a turn gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LWheelViewTest {

    private static final int ITEM = 50;

    private LWheelView wheel;
    private List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new LWheelView(activity);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add("item" + i);
        }
        wheel.setData(data);
        wheel.setListener(new LWheelView.LWheelViewListener() {
            @Override
            public void onLWheelViewChange(LWheelView view, String value, int position) {
                reported.add(position + ":" + value);
            }
        });
        // Five rows of 50px.
        activity.setContentView(wheel, new FrameLayout.LayoutParams(200, ITEM * 5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags by dy pixels (negative is up) slowly enough not to fling, then lets it settle.
     */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        float y = 125;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void settlesOnTheNearestItemAndReportsIt() {
        drag(-2.4f * ITEM);

        assertEquals(2, wheel.getPosition());
        assertEquals("item2", wheel.getValue());
        assertEquals("[2:item2]", reported.toString());

        // Less than half an item back snaps back to the same item, which is not reported again.
        drag(0.3f * ITEM);
        assertEquals(2, wheel.getPosition());
        assertEquals(1, reported.size());
    }

    @Test
    public void stopsAtTheLastAndTheFirstItem() {
        drag(-100 * ITEM);
        assertEquals(9, wheel.getPosition());
        assertEquals("item9", wheel.getValue());

        drag(100 * ITEM);
        assertEquals(0, wheel.getPosition());
        assertEquals("[9:item9, 0:item0]", reported.toString());
    }

    @Test
    public void aCyclingWheelWrapsAroundFromTheFirstToTheLast() {
        wheel.setOption(new LWheelViewOption(new LWheelViewOption.Builder().setCycle(true)));

        drag(1f * ITEM);

        assertEquals(9, wheel.getPosition());
        assertEquals("[9:item9]", reported.toString());
    }

    @Test
    public void selectingInCodeKeepsWithinTheItemsAndReports() {
        wheel.selected(42);

        assertEquals(9, wheel.getPosition());
        assertEquals("[9:item9]", reported.toString());
    }

    @Test
    public void theItemShownWhenItemsAreSetIsReportedUnlessOneIsChosenInCode() {
        List<String> units = new ArrayList<>(Arrays.asList("次", "小时", "天"));
        wheel.setData(units);
        shadowOf(Looper.getMainLooper()).idle();
        units.set(0, "件");
        wheel.updateView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0:次, 0:件]", reported.toString());

        // A choice made in code right after the items are set is the one the listener keeps.
        wheel.setData(units);
        wheel.selected(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0:次, 0:件, 2:天]", reported.toString());
    }
}
