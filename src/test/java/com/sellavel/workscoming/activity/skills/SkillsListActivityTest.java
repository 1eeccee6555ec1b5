/*
 * Follows a skill from the list to its page under Robolectric, against a local server. Two skills
 * are published under a unique tag, and a second user signs in and searches the list for that tag.
 * The test opens the first result, collects the skill and follows its owner. A second detail
 * activity built from the same intent shows both states loaded again from the server, and the
 * list's add button is checked last.
 */
package com.sellavel.workscoming.activity.skills;

import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.newUser;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.publish;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.shows;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.signIn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Browsing the skills and seeing one: collecting it and following its owner. */
@RunWith(RobolectricTestRunner.class)
public class SkillsListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aSkillFoundInTheListIsCollectedAndItsOwnerFollowedFromItsPage() throws Exception {
        String owner = newUser();
        // The nanoTime tag makes the titles unique, so the search returns only these two skills
        // while other tests publish to the same server.
        String tag = "S" + System.nanoTime();
        publish(owner, "上门保洁" + tag, "1");
        publish(owner, "家电清洗" + tag, "2");
        signIn(RuntimeEnvironment.getApplication(), newUser());

        final SkillsListActivity list = Robolectric.buildActivity(SkillsListActivity.class).setup().get();
        final SwipeRefreshLayout refresh = list.findViewById(R.id.content_skills_list_swiperefreshlayout);
        final RecyclerView items = list.findViewById(R.id.content_skills_list_recyclerview);
        // Lets the list's first load finish before the search is typed and sent.
        assertTrue(waitFor(() -> !refresh.isRefreshing()));
        EditText search = list.findViewById(R.id.content_skills_list_search_edit);
        search.setText(tag);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two items, one of them showing 上门保洁 with the tag, mean the search answer has replaced
        // the first load.
        assertTrue(waitFor(() -> !refresh.isRefreshing() && items.getAdapter().getItemCount() == 2
                && shows(items, "上门保洁" + tag)));

        // The test expects position 0 to hold 上门保洁 with the tag, and the title wait on the detail
        // page checks it.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SkillsDetailActivity.class.getName(), open.getComponent().getClassName());
        final SkillsDetailActivity detail = Robolectric.buildActivity(SkillsDetailActivity.class, open).setup().get();
        final TextView title = detail.findViewById(R.id.activity_skills_detail_title);
        assertTrue(waitFor(() -> ("上门保洁" + tag).equals(title.getText().toString())));
        detail.findViewById(R.id.activity_skills_detail_collection).performClick();
        detail.findViewById(R.id.activity_skills_detail_focus).performClick();
        // Runs the main looper for half a second so the work and animations of both clicks proceed
        // before the labels are polled.
        SkillsTestSupport.idle(500);
        assertTrue(waitFor(() -> shows(detail.getWindow().getDecorView(), "已收藏")
                && shows(detail.getWindow().getDecorView(), "已关注")));

        // the server kept both: the page opened again shows them
        final SkillsDetailActivity again = Robolectric.buildActivity(SkillsDetailActivity.class, open).setup().get();
        // A fresh activity from the same intent loads the skill again, so matching labels show
        // that the collection and the follow were stored.
        final TextView collection = again.findViewById(R.id.activity_skills_detail_collection_text);
        final TextView focus = again.findViewById(R.id.activity_skills_detail_focus_text);
        assertTrue(waitFor(() -> "已收藏".equals(collection.getText().toString()) && "已关注".equals(focus.getText().toString())));

        // the list's menu leads to publishing a skill of one's own
        list.findViewById(R.id.activity_skills_list_add).performClick();
        // The add button starts SkillsAddActivity straight from the list.
        assertEquals(SkillsAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
