package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.clickRow;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPagerAdapter;
import com.sellavel.workscoming.fragment.TaskRequestFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInSetup;

/**
 * Following a task from the agreement to its acceptance, each side on its own task screens: the
 * publisher agrees to a request, the taker confirms he is on site and asks to have the work
 * accepted, the publisher accepts it and the taker is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTaskTest {

    @Test
    public void bothSidesFollowATaskFromTheAgreementToItsAcceptance() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人"), taker = OldTaskSupport.newUser("接单人");
        // The nanoTime suffix makes the titles unique, so rowShowing matches only tasks created in
        // this run.
        String first = "修马桶" + System.nanoTime(), second = "通下水道" + System.nanoTime();
        String firstId = OldTaskSupport.publish(publisher, first, "50");
        String secondId = OldTaskSupport.publish(publisher, second, "60");
        OldTaskSupport.take(firstId, taker, "50");
        // Both tasks get a request, but only the first is agreed to, which keeps the second in the
        // waiting tab.
        OldTaskSupport.take(secondId, taker, "60");

        // the publisher agrees to the request to take the first task
        OldTaskSupport.logIn(publisher);
        TaskMessageActivity task = Robolectric.buildActivity(TaskMessageActivity.class,
                new Intent().putExtra("type", "1111").putExtra("taskId", firstId)).setup().get();
        ListView requests = task.findViewById(R.id.lv_task);
        // The first row shows the taker's charge once the request list has loaded.
        assertTrue(await(() -> rowShowing(requests, "¥50.00") == 0));
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.agree).performClick();
        // After the agreement, the server reports orderstate "3" to the publisher.
        assertTrue(await(() -> "3".equals(OldTaskSupport.state(firstId, publisher))));

        // the taker finds it among his tasks to do, the other one still waiting for an answer
        OldTaskSupport.logIn(taker);
        OrderGet orders = Robolectric.buildActivity(OrderGet.class).setup().get();
        // Tab 0 is checked as the waiting list and tab 1 as the to-do list.
        ListView waiting = tab(orders, 0), toDo = tab(orders, 1);
        // The first task must be only in to-do and the second still waiting, which proves the
        // agreement moved just that one task.
        assertTrue(await(() -> rowShowing(toDo, first) == 0 && rowShowing(waiting, second) >= 0
                && rowShowing(waiting, first) < 0));
        clickRow(toDo, 0);
        // Robolectric does not launch the activity the row click started, so this builds it from
        // the intent that started() consumed.
        Activity work = Robolectric.buildActivity(OrderMessageActivity.class, started(orders, OrderMessageActivity.class))
                .setup().get();
        assertEquals("确认到位", act(work, "确认到位"));
        assertEquals("申请完成", act(work, "申请完成"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Asking for completion moves the task to state "4".
        assertTrue(await(() -> "4".equals(OldTaskSupport.state(firstId, taker))));
        assertTrue(await(() -> "已申请".equals(lastStep(work).getText().toString())));

        // the publisher accepts the work from his ongoing tasks; the taker is paid
        OldTaskSupport.logIn(publisher);
        TaskPublish mine = Robolectric.buildActivity(TaskPublish.class).setup().get();
        // On TaskPublish, tab 1 holds the ongoing tasks.
        ListView ongoing = tab(mine, 1);
        assertTrue(await(() -> rowShowing(ongoing, first) == 0));
        clickRow(ongoing, 0);
        Activity accept = Robolectric.buildActivity(TaskMessageActivity.class, started(mine, TaskMessageActivity.class))
                .setup().get();
        assertEquals("确认并评价", act(accept, "确认并评价"));
        assertTrue(await(() -> "给TA评价".equals(lastStep(accept).getText().toString())));
        // Acceptance moves the task to "5" and credits the taker with the 50 reward paid when the
        // task was published.
        assertEquals("5", OldTaskSupport.state(firstId, taker));
        assertEquals("50.00", StandInSetup.wallet(taker));
    }

    private static ListView tab(Activity pagerScreen, int index) {
        ViewPager pages = pagerScreen.findViewById(R.id.vp_orderGet);
        // OrderGet and TaskPublish use the same pager and list ids, so one helper serves both; the
        // fragment's view must already exist.
        return ((MyPagerAdapter) pages.getAdapter()).getItem(index).getView().findViewById(R.id.lv_orderGet1);
    }

    /** The button of the last step row that the task screen shows. */
    private static TextView lastStep(Activity screen) {
        LinearLayout steps = screen.findViewById(R.id.lin_task_delay_state2);
        // When there are no step rows yet, a fresh empty TextView is returned so pollers read ""
        // instead of failing.
        return steps.getChildCount() == 0 ? new TextView(screen)
                : steps.getChildAt(steps.getChildCount() - 1).findViewById(R.id.tv_taskState_left);
    }

    /** Waits for the last step's button to read text, taps it and returns what it read. */
    private static String act(Activity screen, String text) throws Exception {
        // The await result is ignored; if the label never appears, the caller's assertEquals
        // catches it.
        await(() -> text.equals(lastStep(screen).getText().toString()));
        TextView button = lastStep(screen);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is read after the tap, so the caller's check holds only if the button still
        // shows that label after the click is handled.
        return button.getText().toString();
    }

    /** The task state screen of the older orders, hosted as a screen hosts it, for this task. */
    private static TaskRequestFragmentTest taskState(Activity host, String taskId) {
        TaskRequestFragmentTest state = new TaskRequestFragmentTest();
        Bundle arguments = new Bundle();
        arguments.putString("taskId", taskId);
        state.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so getView() can be used as soon as this
        // returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, state).commitNow();
        return state;
    }

    @Test
    public void aTaskStateThatLoadsAfterAFailedLoadIsShown() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人");
        String taskId = OldTaskSupport.publish(publisher, "遛狗" + System.nanoTime(), "20");
        OldTaskSupport.logIn(OldTaskSupport.newUser("路人"));
        // Logged in as a user with no part in the task, the first load ends with the empty view
        // shown.
        TaskRequestFragmentTest state = taskState(Robolectric.buildActivity(Activity.class).setup().get(), taskId);
        View content = state.getView().findViewById(R.id.linear_request_parent);
        View empty = state.getView().findViewById(R.id.order_request1_nodata);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));

        OldTaskSupport.logIn(publisher);
        // Reloading as the publisher must show the content again and hide the empty view.
        state.onRefresh();
        View top = state.getView().findViewById(R.id.include_request_item2);
        assertTrue(await(() -> top.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aCompletionAskedFromTheTaskStateIsShownAsWaitingForAcceptance() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人"), taker = OldTaskSupport.newUser("接单人");
        String taskId = OldTaskSupport.publish(publisher, "遛狗" + System.nanoTime(), "20");
        OldTaskSupport.take(taskId, taker, "20");
        // Agreement and arrival are posted straight to the server, bringing the task to the point
        // just before completion without going through any screen.
        OldTaskSupport.ok(StandInSetup.post(OldTaskSupport.OLD + "agree_receive_order", "userId", publisher,
                "receiveOrderId", OldTaskSupport.requests(taskId).getJSONObject(0).getString("receiveid")));
        OldTaskSupport.ok(StandInSetup.post(OldTaskSupport.OLD + "arrive", "userId", taker, "orderId", taskId));
        OldTaskSupport.logIn(taker);
        TaskRequestFragmentTest state = taskState(Robolectric.buildActivity(Activity.class).setup().get(), taskId);
        View top = state.getView().findViewById(R.id.include_request_item2);
        assertTrue(await(() -> top.getVisibility() == View.VISIBLE));

        // Tapping the finish action in the fragment sends the completion request.
        state.getView().findViewById(R.id.tv_taskMessage_finish2).performClick();
        // The step rows are found through the host activity, because the fragment's view sits in
        // that activity's content.
        assertTrue(await(() -> "确认并评价".equals(lastStep(state.getActivity()).getText().toString())));
        assertEquals("4", OldTaskSupport.state(taskId, taker));
    }

    @Test
    public void aTaskStateAnsweredAfterItsScreenClosedIsDropped() throws Exception {
        String publisher = OldTaskSupport.newUser("发单人");
        String taskId = OldTaskSupport.publish(publisher, "遛狗" + System.nanoTime(), "20");
        OldTaskSupport.logIn(publisher);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        taskState(host.get(), taskId);
        // Destroys the host while the fragment's load may still be pending.
        host.pause().stop().destroy();
        // There is no assertion: the test passes when the late answer arrives after the destroy
        // without throwing.
        StandInSetup.settle();
    }
}
