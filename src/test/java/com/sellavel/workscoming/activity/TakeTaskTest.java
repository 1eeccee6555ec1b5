/*
 * Tests the taker side of the older task flow under Robolectric. Tasks are published and users
 * logged in on the server through OldTaskSupport. Screens are then chained by building each one
 * from the Intent its caller started. The home fragment and TaskList show the tasks, TaskType's
 * search result is handed back to TaskList, TaskDetail leads to GetTask, and OrderGet lists the
 * taker's waiting tasks. Rows of the task list are tapped through tapRow, which idles the main
 * looper after each tap.
 */
package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.adapter.MyPagerAdapter;
import com.sellavel.workscoming.fragment.Fragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Finding tasks and asking to take one, from the older home: its latest tasks, the task map's
 * list, a task's detail and the take screen, then the taker's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeTaskTest {

    @Test
    public void theHomeAndTheTaskListShowOpenTasksAndOneOpensItsDetail() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人"), taker = OldTaskSupport.newUser("接单人");
        String first = "修水龙头" + System.nanoTime(), second = "装窗帘" + System.nanoTime();
        // Two tasks with unique titles are published by another user, so the taker's views must
        // show both.
        OldTaskSupport.publish(publisher, first, "40");
        OldTaskSupport.publish(publisher, second, "60");
        OldTaskSupport.logIn(taker);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment1 home = new Fragment1();
        // Fragment1 is added by hand; commitNow gives it a view at once.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ListView latest = home.getView().findViewById(R.id.view_add_listview3);
        assertTrue(await(() -> rowShowing(latest, first) >= 0 && rowShowing(latest, second) >= 0));

        // This click is what starts TaskList from the main screen.
        home.getView().findViewById(R.id.layout_left).performClick();
        TaskList map = Robolectric.buildActivity(TaskList.class, started(main, TaskList.class)).setup().get();
        ListView tasks = map.findViewById(R.id.task_listview);
        assertTrue(await(() -> rowShowing(tasks, first) >= 0 && rowShowing(tasks, second) >= 0));
        // the first tap picks the task on the map, the second opens it
        int row = rowShowing(tasks, second);
        // The same row is tapped twice: the first tap selects the task and the second opens
        // TaskDetail.
        tapRow(tasks, row);
        tapRow(tasks, row);
        TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, started(map, TaskDetail.class)).setup().get();
        TextView title = detail.findViewById(R.id.taskDetail_title);
        assertTrue(await(() -> second.equals(title.getText().toString())));
        // The 60 reward is shown with two decimals after the currency sign.
        assertEquals("¥60.00", ((TextView) detail.findViewById(R.id.taskDetail_money)).getText().toString());

        // a search from the type picker replaces the list; its first row opens the task found
        String wanted = rowShowing(tasks, first) == 0 ? second : first;
        // Focusing the search field is what starts TaskType.
        map.findViewById(R.id.edit_task_search).requestFocus();
        Intent pick = started(map, TaskType.class);
        TaskType types = Robolectric.buildActivity(TaskType.class, pick).setup().get();
        EditText keyword = types.findViewById(R.id.edit_task_type);
        keyword.setText(wanted);
        // IME_ACTION_SEND submits the keyword. TaskType then finishes, and its result is handed to
        // TaskList below.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(await(types::isFinishing));
        shadowOf(map).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // After the search, the wanted task is in row 0.
        assertEquals(0, rowShowing(tasks, wanted));
        tapRow(tasks, 0);
        tapRow(tasks, 0);
        TaskDetail found = Robolectric.buildActivity(TaskDetail.class, started(map, TaskDetail.class)).setup().get();
        TextView foundTitle = found.findViewById(R.id.taskDetail_title);
        assertTrue(await(() -> wanted.equals(foundTitle.getText().toString())));
    }

    @Test
    public void aTaskDetailLeftAfterTappingItsVoiceCloses() throws Exception {
        String title = "擦玻璃" + System.nanoTime();
        String id = OldTaskSupport.publish(OldTaskSupport.newUser("发单人"), title, "30");
        OldTaskSupport.logIn(OldTaskSupport.newUser("接单人"));
        // players throw where a device's player throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ActivityController<TaskDetail> detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("id", id)).setup();
        TextView shown = detail.get().findViewById(R.id.taskDetail_title);
        assertTrue(await(() -> title.equals(shown.getText().toString())));
        detail.get().findViewById(R.id.rel_audio_play).performClick();
        // Tears the screen down after playback was started. The test passes only if no player call
        // during pause, stop and destroy hits an invalid state.
        detail.pause().stop().destroy();
    }

    @Test
    public void askingToTakeATaskPutsItAmongTheTakersTasksWaitingForAnAnswer() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人"), taker = OldTaskSupport.newUser("接单人");
        String first = "搬冰箱" + System.nanoTime(), second = "修电脑" + System.nanoTime();
        String firstId = OldTaskSupport.publish(publisher, first, "80");
        String secondId = OldTaskSupport.publish(publisher, second, "90");
        // The taker has already asked for the second task, so it must be waiting as well.
        OldTaskSupport.take(secondId, taker, "90");
        OldTaskSupport.logIn(taker);

        Intent open = new Intent().putExtra("id", firstId);
        TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, open).setup().get();
        TextView title = detail.findViewById(R.id.taskDetail_title);
        assertTrue(await(() -> first.equals(title.getText().toString())));
        detail.findViewById(R.id.btn_getTask).performClick();
        GetTask take = Robolectric.buildActivity(GetTask.class, started(detail, GetTask.class)).setup().get();
        ((EditText) take.findViewById(R.id.et_getTask_msg)).setText("下午两点到");
        take.findViewById(R.id.btn_123_submit).performClick();
        View done = take.findViewById(R.id.ll_congratulation2);
        assertTrue(await(() -> done.getVisibility() == View.VISIBLE));
        // Exactly one request is stored for the first task, charging its 80 reward.
        assertEquals(1, OldTaskSupport.requests(firstId).length());
        assertEquals("80.00", OldTaskSupport.requests(firstId).getJSONObject(0).getString("charge"));

        take.findViewById(R.id.iv_congratulation2).performClick();
        // Closing the congratulation view must also finish TaskDetail and start OrderGet.
        assertTrue(detail.isFinishing());
        OrderGet orders = Robolectric.buildActivity(OrderGet.class, started(take, OrderGet.class)).setup().get();
        ViewPager pages = orders.findViewById(R.id.vp_orderGet);
        ListView waiting = ((MyPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.lv_orderGet1);
        // Both the requested task and the one asked for beforehand must be among the waiting
        // tasks.
        assertTrue(await(() -> rowShowing(waiting, first) >= 0 && rowShowing(waiting, second) >= 0));

        // opening the waiting task shows its request, not the empty placeholder
        OldTaskSupport.clickRow(waiting, rowShowing(waiting, first));
        OrderMessageActivity message = Robolectric.buildActivity(OrderMessageActivity.class,
                started(orders, OrderMessageActivity.class)).setup().get();
        View content = message.findViewById(R.id.linear_request_parent);
        assertTrue(await(() -> content.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, message.findViewById(R.id.order_request1_nodata).getVisibility());
    }

    /** Taps a task row of the task list (its layout carries the row's listener). */
    private static void tapRow(ListView list, int position) {
        // getView builds a new row view for this position from the adapter, and the click goes to
        // its inner layout.
        list.getAdapter().getView(position, null, list).findViewById(R.id.layout_item_frag1_list4).performClick();
        // Running what the tap posted before returning lets the caller check a started screen at
        // once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
