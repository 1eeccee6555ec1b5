/*
 * Checks that an uncaught crash ends in a notification, and that the screen that notification
 * opens sends a report the server records. The test throws on a worker thread and fetches the
 * notice by ErrorActivity.NOTIFICATION_ID. It launches ErrorActivity from the notice's saved
 * content intent and waits for a dialog titled with the success text. It then inspects the last
 * report the server received and checks that the notice was removed.
 */
package com.sellavel.workscoming.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once, before any test in the class runs.
        StandInServer.start();
    }

    @Test
    public void aCrashIsLoggedAndItsReportSentFromTheErrorScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned user id must appear in the report, followed by ": ".
        String me = StandInSetup.signIn(app, "崩溃用户");
        // The exception is left uncaught, so the app's default uncaught-exception handler deals
        // with it.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试用的崩溃");
        });
        worker.start();
        // An uncaught-exception handler runs on the dying thread, so joining the thread guarantees
        // the notification has been posted.
        worker.join();

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notices).getNotification(ErrorActivity.NOTIFICATION_ID);
        // The PendingIntent's saved intent is the one a tap on the notice would fire.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, open).setup().get();
        // The loading dialog, which has no title view, stands as the latest until the answer comes.
        StandInSetup.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_title) != null
                && "提交成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_title)).getText().toString()));

        String report = StandInSetup.lastErrorReport();
        assertTrue(report.contains(me + ": "));
        assertTrue(report.contains("IllegalStateException: 测试用的崩溃"));
        // The report includes the app's version code, which is 1 in this build.
        assertTrue(report.contains("versionCode=1"));
        // Once the report has been sent, the notice with that id is gone.
        assertEquals(null, shadowOf(notices).getNotification(ErrorActivity.NOTIFICATION_ID));
    }
}
