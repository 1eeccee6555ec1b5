/*
 * Turns one of the user's own skills off and on again from SkillsMineActivity, and checks the
 * effect through the server's getSkillsList search. Both skills are published online under a
 * unique tag. Tapping the second row opens a dialog whose cancel button carries the toggle, and
 * listed reads back which titles the search returns.
 */
package com.sellavel.workscoming.activity.skills;

import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.dialog;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.newUser;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.post;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.publish;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.says;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.signIn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** My skills: turning one of them off and on again. */
@RunWith(RobolectricTestRunner.class)
public class SkillsMineActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aSkillTurnedOffLeavesTheSkillsListAndComesBackWhenTurnedOn() throws Exception {
        String me = newUser();
        String tag = "M" + System.nanoTime();
        publish(me, "钢琴陪练" + tag, "1");
        publish(me, "家教辅导" + tag, "1");
        signIn(RuntimeEnvironment.getApplication(), me);

        final SkillsMineActivity mine = Robolectric.buildActivity(SkillsMineActivity.class).setup().get();
        final RecyclerView list = mine.findViewById(R.id.content_skills_mine_recyclerview);
        // Two rows mean both published skills have loaded from the server.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The assertion below shows that row 1 holds 家教辅导: once it is off, the search lists only
        // 钢琴陪练.
        list.getChildAt(1).performClick();
        Dialog choice = dialog();
        assertEquals("停用", ((TextView) choice.findViewById(R.id.dialog_aler_cancel)).getText().toString());
        choice.findViewById(R.id.dialog_aler_cancel).performClick();
        assertTrue(waitFor(() -> says(mine, "修改成功")));
        // Exact equality proves the turned-off skill has left the search results, not only moved
        // within them.
        assertEquals("钢琴陪练" + tag, listed(tag));

        list.getChildAt(1).performClick();
        choice = dialog();
        // The same button now reads 启用, so the dialog reflects the skill's off state.
        assertEquals("启用", ((TextView) choice.findViewById(R.id.dialog_aler_cancel)).getText().toString());
        choice.findViewById(R.id.dialog_aler_cancel).performClick();
        // Once the skill is turned back on, the search lists it again; contains leaves the order
        // of the two titles open.
        assertTrue(waitFor(() -> listed(tag).contains("家教辅导")));
    }

    /** The titles the skills list shows for a search. */
    private static String listed(String search) throws Exception {
        JSONArray skills = post("getSkillsList", "search", search, "page", "1").getJSONArray("data");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < skills.length(); i++) {
            // Joins the titles with commas, giving "" for an empty result; only page 1 is read.
            titles.append(i == 0 ? "" : ",").append(skills.getJSONObject(i).getString("title"));
        }
        return titles.toString();
    }
}
