/*
 * A Robolectric test of the collections screen. A signed-in user collects two orders and two
 * skills published by another user, plus two jobs, all through server posts. The screen's three
 * pager tabs are then each expected to list two items.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Turns the pager to the page at once, then waits for that page's list to exist and hold two
     * items. It returns the count read after the wait, so assertEquals reports the real number.
     */
    private static int shown(CollectionActivity screen, int page, int list) throws Exception {
        ((ViewPager) screen.findViewById(R.id.activity_collection_viewpager)).setCurrentItem(page, false);
        StandInSetup.await(() -> screen.findViewById(list) != null
                && ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount() == 2);
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void collectedOrdersSkillsAndJobsAreListedOnTheirTabs() throws Exception {
        String other = StandInSetup.newUser("发布者");
        // Signs in on the app as the collecting user; the screen loads that user's collections.
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "收藏者");
        for (String title : new String[]{"打扫房间", "擦窗户"}) {
            // Each title makes one order and one skill by the other user, and the signed-in user
            // collects both, giving two of each.
            StandInSetup.post("Admin/Binterface/collect", "userID", me, "taskID", StandInSetup.order(other, title));
            StandInSetup.post("Admin/BqueryInterface/collectSkillSet", "user_id", me, "skill_id", StandInSetup.skill(other, title));
        }
        for (String job : new String[]{"1", "2"}) {
            // Collects recruits "1" and "2", the two entries the jobs tab should list.
            StandInSetup.post("Admin/BqueryInterface/collectRecruit", "user_id", me, "recruitId", job);
        }

        // Built only after every collection is posted, so its first load already sees all six.
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals(2, shown(screen, 0, R.id.fragment_collection_order_recyclerview));
        assertEquals(2, shown(screen, 1, R.id.fragment_collection_skills_recyclerview));
        assertEquals(2, shown(screen, 2, R.id.fragment_collection_job_recyclerview));
    }
}
