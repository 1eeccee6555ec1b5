/*
 * Follows two new users from their UserDetailActivity pages as the signed-in user, has each of
 * them follow back through a direct server call, then opens FocusAndFansActivity in its followed
 * and followers modes. Each mode is expected to show four rows, as the list helper's comment
 * describes. The last assertion checks from the first followed user's side, straight from the
 * server, that the signed-in user appears in that user's list.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
public class FocusAndFansActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The list of the type, once it shows two people (a letter header, the two, the group's end). */
    private static RecyclerView list(int type) throws Exception {
        // The list mode travels as ARG_TYPE in the launching Intent, so one helper serves both
        // TYPE_FOCUS and TYPE_FANS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusAndFansActivity.class)
                .putExtra(FocusAndFansActivity.ARG_TYPE, type);
        FocusAndFansActivity screen = Robolectric.buildActivity(FocusAndFansActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_focus_and_fans_recyclerview);
        // Waiting for exactly 4 rows means the helper returns only after both people have loaded.
        StandInSetup.await(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void usersFollowedFromTheirPageAreListedAndTheirFollowersAreFans() throws Exception {
        String[] others = {StandInSetup.newUser("张三"), StandInSetup.newUser("李四")};
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "关注者");
        for (String other : others) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                    .putExtra(UserDetailActivity.ARG_USER_ID, other);
            UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
            TextView focus = page.findViewById(R.id.activity_user_detail_focus_text);
            // The click waits until the page shows its not-followed label, so it acts on the state
            // loaded from the server.
            StandInSetup.await(() -> "加关注".equals(focus.getText().toString()));
            page.findViewById(R.id.activity_user_detail_focus).performClick();
            // Checked straight after the click with no wait, so the label must change as soon as
            // the click is handled.
            assertEquals("已关注", focus.getText().toString());
            // Calls attentionAdd with the two ids in the other roles from the click, so the
            // signed-in user also gains these users as fans.
            StandInSetup.post("Admin/BqueryInterface/attentionAdd", "user_id", other, "heId", me);
        }

        assertEquals(4, list(FocusAndFansActivity.TYPE_FOCUS).getAdapter().getItemCount());
        RecyclerView fans = list(FocusAndFansActivity.TYPE_FANS);
        assertEquals(4, fans.getAdapter().getItemCount());
        // Asks the server for the first followed user's related users with type 2; the first entry
        // must carry the signed-in user's name.
        assertEquals("关注者", StandInSetup.post("Admin/BqueryInterface/relatedUserList", "user_id", others[0], "type", "2")
                .getJSONArray("data").getJSONObject(0).getString("user_name"));
    }
}
