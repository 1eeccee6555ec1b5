/*
 * Exercises the older publish flow under Robolectric. A user is made and logged in through
 * OldTaskSupport, and PublishTask is built. Each picker it opens is built from the Intent it
 * started, and its result is handed back with returnResult. The paid test follows the publish into
 * SeekHelpActivity and TaskPublish and checks the wallet on the server; the missing-type test
 * checks that nothing is started or stored. A MediaRecorder shadow that refuses the audio source
 * lets the last test see how PopRecord reacts.
 */
package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.clickRow;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.MyPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInSetup;

/**
 * Publishing a task from the older home's "publish" screen: its type, time and place picked on
 * their screens, paid from the balance on the seek-help screen, then listed among the user's
 * published tasks; and the publish screen's check of a missing field.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTaskTest {

    @Test
    public void aPublishedAndPaidTaskIsListedWithTheUsersOtherTask() throws Exception {
        String user = OldTaskSupport.newUser("发单人");
        String first = "搬书架" + System.nanoTime(), second = "擦窗户" + System.nanoTime();
        // One task is published straight on the server beforehand, so the list must show it next
        // to the task made on screen.
        OldTaskSupport.publish(user, first, "30");
        // An 80.00 balance; paying the 50 reward leaves 30.00, which is checked after payment.
        StandInSetup.setWallet(user, "80.00");
        OldTaskSupport.logIn(user);

        PublishTask publish = Robolectric.buildActivity(PublishTask.class).setup().get();
        // the type: a group, then one of its types
        publish.findViewById(R.id.layout_task_type).performClick();
        Intent toGroups = started(publish, TaskTypeParentList.class);
        TaskTypeParentList groups = Robolectric.buildActivity(TaskTypeParentList.class, toGroups).setup().get();
        ListView groupList = groups.findViewById(R.id.lv_taskType_list);
        assertTrue(await(() -> groupList.getAdapter().getCount() > 0));
        // The first group is picked, then the first type in it.
        clickRow(groupList, 0);
        Intent toTypes = started(groups, TaskTypeChildList.class);
        TaskTypeChildList types = Robolectric.buildActivity(TaskTypeChildList.class, toTypes).setup().get();
        clickRow(types.findViewById(R.id.lv_taskType_list), 0);
        // The type's result goes back to the group screen first and the group's result to
        // PublishTask second, the reverse of the order they opened. returnResult asserts that each
        // finished screen is finishing.
        returnResult(groups, toTypes, types);
        returnResult(publish, toGroups, groups);
        assertEquals("日常保洁", ((TextView) publish.findViewById(R.id.task_type_show)).getText().toString());

        // the time: a date, then an hour
        publish.findViewById(R.id.layout_task_time).performClick();
        // Two dialogs in a row, date then hour. Idling the main looper after each accept lets the
        // next dialog appear and the time be written.
        for (int dialog = 0; dialog < 2; dialog++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((TextView) publish.findViewById(R.id.task_time_show)).getText().length() > 0);

        // the place: one of the places around the map's centre
        publish.findViewById(R.id.layout_task_address).performClick();
        Intent toMap = started(publish, TaskMap.class);
        TaskMap map = Robolectric.buildActivity(TaskMap.class, toMap).setup().get();
        ListView places = map.findViewById(R.id.task_map_listview);
        assertTrue(await(() -> places.getAdapter().getCount() > 0));
        // The first nearby place listed around the map's centre is chosen.
        clickRow(places, 0);
        returnResult(publish, toMap, map);

        ((EditText) publish.findViewById(R.id.edit_task_title_edit)).setText(second);
        ((EditText) publish.findViewById(R.id.edit_task_descripe)).setText("三扇窗，里外都擦");
        ((EditText) publish.findViewById(R.id.edit_task_detailAddress)).setText("3 幢 201");
        ((EditText) publish.findViewById(R.id.edit_task_money)).setText("50");
        // With the type, time, place and fields set, publishing starts SeekHelpActivity to pay.
        publish.findViewById(R.id.btn_task_publish).performClick();

        // paying the reward from the balance
        Intent toPay = started(publish, SeekHelpActivity.class);
        SeekHelpActivity pay = Robolectric.buildActivity(SeekHelpActivity.class, toPay).setup().get();
        assertEquals(second, ((TextView) pay.findViewById(R.id.tv_taskTitle)).getText().toString());
        // The balance is chosen as the payment source before paying.
        pay.findViewById(R.id.rl_balance).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        View paid = pay.findViewById(R.id.ll_congratulation);
        assertTrue(await(() -> paid.getVisibility() == View.VISIBLE));
        assertEquals("30.00", StandInSetup.wallet(user));
        // Closing the congratulation view must also finish PublishTask and start TaskPublish.
        pay.findViewById(R.id.iv_congratulation).performClick();
        assertTrue(publish.isFinishing());

        // both tasks wait for a taker
        TaskPublish mine = Robolectric.buildActivity(TaskPublish.class, started(pay, TaskPublish.class)).setup().get();
        ViewPager pages = mine.findViewById(R.id.vp_orderGet);
        // The pager's item 0 is the waiting list; its fragment's view holds the ListView.
        ListView waiting = ((MyPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.lv_orderGet1);
        assertTrue(await(() -> rowShowing(waiting, first) >= 0 && rowShowing(waiting, second) >= 0));
        // Exactly the two tasks are listed, since this user is new.
        assertEquals(2, waiting.getAdapter().getCount());
    }

    @Test
    public void aTaskWithoutItsTypeIsNotSent() throws Exception {
        String user = OldTaskSupport.newUser("发单人");
        OldTaskSupport.logIn(user);
        PublishTask publish = Robolectric.buildActivity(PublishTask.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_task_title_edit)).setText("搬书架");
        ((EditText) publish.findViewById(R.id.edit_task_money)).setText("50");
        // Without a type the screen stops at a toast: no Intent is started, and the server's state
        // 1 list for the user stays empty.
        publish.findViewById(R.id.btn_task_publish).performClick();
        assertEquals("请选择定单类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(publish).getNextStartedActivity());
        assertEquals(0, OldTaskSupport.ok(StandInSetup.post(OldTaskSupport.OLD + "tasks_list",
                "userId", user, "state", "1")).getJSONArray("data").length());
    }

    /** Hands what the finished screen set as its result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent sent, Activity finished) {
        // The finished screen must have called finish. Its result code and Intent are then passed
        // to the caller's result handler for the Intent that started it.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(sent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A device whose microphone can't be had: there MediaRecorder refuses the audio source. */
    @Implements(MediaRecorder.class)
    public static class MicrophoneUnavailable extends ShadowMediaRecorder {
        /**
         * Throws on every setAudioSource call, so any recording under this shadow fails at that
         * step.
         */
        @Implementation
        @Override
        protected void setAudioSource(int audioSource) {
            throw new RuntimeException("setAudioSource failed.");
        }
    }

    @Test
    @Config(shadows = MicrophoneUnavailable.class)
    public void aVoiceThatCantBeRecordedIsSaidSoOnTheRecordingScreen() throws Exception {
        PopRecord record = Robolectric.buildActivity(PopRecord.class).setup().get();
        // The activity's root layout. The indices below assume child 0 is the status text and
        // child 1 the record control.
        ViewGroup screen = (ViewGroup) ((ViewGroup) record.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Pressing the control tries to record and fails, so the status text must change to the
        // expected message.
        screen.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("无法录音", ((TextView) screen.getChildAt(0)).getText().toString());
        // Releasing 500 ms later must leave the screen open, because nothing was recorded.
        screen.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(false, record.isFinishing());
    }
}
