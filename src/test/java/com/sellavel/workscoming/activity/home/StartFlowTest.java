/*
 * Follows the app from its start screen through the guide into the main screen. It then starts the
 * app a second time to check that the guide is skipped once seen, and steps through the main
 * screen's four tabs. Between steps, time on the main looper is advanced, and each next screen is
 * built from the intent the previous one started.
 */
package com.sellavel.workscoming.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class, before any activity is built.
        StandInServer.start();
    }

    @Test
    public void startGoesThroughTheGuideToTheMainScreenWithItsFourTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds on the main looper are enough, here, for StartActivity to start its next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = guide.findViewById(R.id.activity_guide_viewpager);
        // The guide is moved to its last page without animation before the enter button is
        // clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.activity_guide_enter).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the guide was seen: the next start opens the main screen
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The main screen is built from the intent the guide started, not the second start's
        // intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ViewPager tabs = main.findViewById(R.id.activity_main_viewpager);
        assertEquals(4, tabs.getAdapter().getCount());
        // Each tab is selected in turn, and one second of idle lets its fragment create a view
        // before the check.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Fragment tab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
            assertNotNull(tab.getView());
        }
        // back from the last tab to the first: the tabs whose views were dropped make them anew
        tabs.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Page 1's fragment must have a view again after the return to page 0.
        assertNotNull(((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView());
    }
}
