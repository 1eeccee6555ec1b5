/*
 * Checks that the page for a published order recommends only the skills that match the order's
 * type. Another user adds two skills with typeIds 101 and 201, and the signed-in user publishes an
 * order with type "101". The page, opened with that order's id, must list the 101 skill exactly
 * once and the 201 skill not at all. Tapping the matching row must then start SkillsDetailActivity
 * with the id that addSkills returned.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.post;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.rows;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.rowsShowing;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.shows;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.tap;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.skills.SkillsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The published order's page, recommending the skills others offer for its type. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseSuccessAndSkillsRecommendedActivityTest {

    @Test
    public void showsThePublishedOrdersRecommendedSkills() throws Exception {
        String me = OrderCreateSupport.newUser(), other = OrderCreateSupport.newUser();
        // The id comes from the data.id field of addSkills' answer, and the detail intent's
        // SKILLS_ID must equal it.
        String skill = post("Admin/Binterface/addSkills", "uid", other, "title", "专业擦玻璃", "typeId", "101",
                "price", "60", "unit", "次", "msg", "高层玻璃", "serverType", "0", "time", "08001800", "week", "12345")
                .getJSONObject("data").getString("id");
        // Type 201 differs from the order's type, so this skill must never appear on the page.
        post("Admin/Binterface/addSkills", "uid", other, "title", "修空调", "typeId", "201", "price", "90", "unit", "次");
        // The order's type "101" equals the first skill's typeId.
        String order = OrderCreateSupport.publish(me, "101", "50", "2031-2-1", 30.28, 120.13);
        // Signing in happens after both users' data is in place and before the page loads its
        // list.
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseSuccessAndSkillsRecommendedActivity.class)
                .putExtra(ReleaseSuccessAndSkillsRecommendedActivity.ARG_ORDER_ID, order);
        ReleaseSuccessAndSkillsRecommendedActivity activity =
                Robolectric.buildActivity(ReleaseSuccessAndSkillsRecommendedActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_release_success_and_skills_recommended_recyclerview);
        // Exactly one row may show the title, even though other tests may have added skills of the
        // same type.
        assertTrue(waitFor(() -> rowsShowing(list, "专业擦玻璃") == 1));
        assertEquals(0, rowsShowing(list, "修空调"));

        // other tests' skills of the type may come first: the row is scrolled to by what it shows
        List<View> rows = rows(list);
        // Scrolls to the index of each row showing the title; since exactly one row matches, the
        // list ends up at that row.
        for (int i = 0; i < rows.size(); i++) {
            if (shows(rows.get(i), "专业擦玻璃")) {
                list.scrollToPosition(i);
            }
        }
        // The tap is retried until it succeeds, because the row is laid out only after scrolling.
        assertTrue(waitFor(() -> tap(list, "专业擦玻璃")));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkillsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(skill, detail.getStringExtra("SKILLS_ID"));
    }
}
