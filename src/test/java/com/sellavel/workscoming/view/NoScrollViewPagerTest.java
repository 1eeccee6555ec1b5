/*
 * Puts a NoScrollViewPager with a three-page adapter into a real Robolectric activity, then checks
 * which page is current after a simulated drag or a call from code. swipeLeft builds the whole
 * touch stream, from down through moves to up, and then advances the main looper's clock. Any page
 * animation therefore finishes before a test reads getCurrentItem. The second test flips
 * setNoScroll(false) before the same drag.
 */
package com.sellavel.workscoming.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The tab pagers: a swipe leaves the page as it is, code still changes it; with setNoScroll(false)
 * the same swipe turns the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoScrollViewPagerTest {

    private NoScrollViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new NoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, as instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Plain empty views are enough, since the tests look only at page positions.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A fixed 1000 by 500 size gives the drag real distances, and the idle lets layout finish
        // before any touch arrives.
        activity.setContentView(pager, new FrameLayout.LayoutParams(1000, 500));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags from right to left across most of the page.
     */
    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        // The drag covers 800 of the 1000 pixels, well past half the page, in steps 50 ms apart
        // (down at t, moves at t+50 to t+200, up at t+300).
        float[] xs = {900, 850, 600, 300, 100};
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 250, 0));
        for (int i = 1; i < xs.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, xs[i], 250, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 250, 0));
        // Moving the looper clock two seconds lets the settling scroll end, so getCurrentItem
        // shows where the pager comes to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void refusesASwipeButPagesInCode() {
        swipeLeft();
        assertEquals(0, pager.getCurrentItem());

        // Jumping from page 0 straight to page 2 shows that paging from code is not held back by
        // the same check that stops the swipe.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void swipesOnceScrollingIsAllowed() {
        pager.setNoScroll(false);

        swipeLeft();

        // Starting from page 0, one leftward drag is expected to move exactly one page.
        assertEquals(1, pager.getCurrentItem());
    }
}
