/*
 * Checks the job list's city filter panel. A new user opens it, finds the first province's two
 * areas, switches to another province, and picks its second area. A second JobListActivity must
 * then show that area and open the panel on the same province's areas. cityPanel opens the panel
 * and returns its fragment's view, and the other helpers come from JobsTestSupport.
 */
package com.sellavel.workscoming.activity.jobs;

import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.clickRow;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.shows;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.jobs.CityFilterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The job list's city filter: another province's area is chosen, kept and chosen again next time. */
@RunWith(RobolectricTestRunner.class)
public class CityFilterFragmentTest {

    /** The job list with its city panel open. */
    private static View cityPanel(JobListActivity list) {
        // After the click, 500 ms on the main looper lets the panel's fragment attach. The
        // fragment is then found by type among the activity's support fragments, and an
        // AssertionError is thrown if none is there.
        list.findViewById(R.id.content_job_list_city).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CityFilterFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no city filter");
    }

    @Test
    public void anAreaOfAnotherProvinceIsKeptForTheNextVisit() throws Exception {
        // A new user is signed in, so the first visit starts from the default province.
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), JobsTestSupport.newUser());
        JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
        View panel = cityPanel(list);
        final RecyclerView provinces = panel.findViewById(R.id.fragment_city_filter_province);
        final RecyclerView areas = panel.findViewById(R.id.fragment_city_filter_area);
        // 浙江 杭州 comes first: 上城区, 西湖区
        assertTrue(waitFor(() -> areas.getAdapter().getItemCount() == 2 && shows(JobsTestSupport.layOut(areas), "西湖区")));

        // The change button shows the province list, which is checked to be visible before a
        // province is clicked.
        panel.findViewById(R.id.fragment_city_filter_change).performClick();
        assertEquals(View.VISIBLE, provinces.getVisibility());
        clickRow(provinces, 1, R.id.item_job_city_filter_text); // 北京市
        assertTrue(shows(JobsTestSupport.layOut(areas), "朝阳区"));
        // Clicking area row 1 of the chosen province copies its name into the job list's city
        // label.
        clickRow(areas, 1, R.id.item_job_city_filter_text);
        assertEquals("朝阳区", ((TextView) list.findViewById(R.id.content_job_list_city_text)).getText().toString());

        JobListActivity again = Robolectric.buildActivity(JobListActivity.class).setup().get();
        // The new activity shows the chosen area at once, without any panel click, so the choice
        // was stored outside the first activity.
        assertEquals("朝阳区", ((TextView) again.findViewById(R.id.content_job_list_city_text)).getText().toString());
        final RecyclerView areasAgain = cityPanel(again).findViewById(R.id.fragment_city_filter_area);
        // The reopened panel lists the chosen province's two areas, starting with 东城区, so the
        // province is kept as well as the area.
        assertTrue(waitFor(() -> areasAgain.getAdapter().getItemCount() == 2
                && shows(JobsTestSupport.layOut(areasAgain), "东城区")));
    }
}
