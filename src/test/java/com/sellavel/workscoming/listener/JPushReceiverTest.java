/*
 * Sends the broadcasts the push service would send, with JPushInterface extras, and checks which
 * activity JPushReceiver starts for each. A received recommendation opens
 * RecommendedOrderActivity, whose card leads to OrderDetailActivity; a received key 2 opens
 * AlertDialogActivity, whose button leads to OrderListMineActivity; an opened notification goes
 * straight to the screen its extras name. Started Intents are read from shadows and the next
 * screen is built from them.
 */
package com.sellavel.workscoming.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderDetailActivity;
import com.sellavel.workscoming.activity.order.OrderListMineActivity;
import com.sellavel.workscoming.activity.order.RecommendedOrderActivity;
import com.sellavel.workscoming.activity.other.AlertDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/**
 * Pushes: the Intents the push service broadcasts reach JPushReceiver (declared in the manifest),
 * which opens the screen they name.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Push extras as JSON: key picks the kind of push, and data holds the fields the
     * recommendation card shows, with id ending up as ARG_ORDER_ID.
     */
    private static final String RECOMMENDED = "{\"key\":\"19\",\"data\":{\"id\":\"4711\",\"title\":\"搬家帮手\","
            + "\"price\":\"120\",\"user_name\":\"Bob\",\"describe\":\"两个小时\",\"type_name\":\"搬运\","
            + "\"type_color\":\"#FF9800\",\"order_time\":\"明天 09:00\",\"addtime\":\"刚刚\",\"distance\":\"1.2km\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device plays the notice sound (half a second)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Broadcasts a push as the push service does; returns the screen the receiver then opens. */
    private Intent push(String action, String extras, String alert) {
        // The notification id is fixed at 77 and the alert text is passed through as given.
        app.sendBroadcast(new Intent(action)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 77));
        // sendBroadcast only queues delivery, so idling the main looper is what runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRecommendedOrderOpensItsCardAndTheCardTheOrder() {
        Intent opened = push(JPushReceiver.ACTION_NOTIFICATION_RECEIVED, RECOMMENDED, "我为你找到个任务");
        assertEquals(RecommendedOrderActivity.class.getName(), opened.getComponent().getClassName());
        RecommendedOrderActivity cards = Robolectric.buildActivity(RecommendedOrderActivity.class, opened).setup().get();
        RecyclerView list = cards.findViewById(R.id.activity_recommended_order_recyclerview);
        // Polls up to 100 times, 50 ms of looper time each, until the list shows its first row.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        TextView title = list.getChildAt(0).findViewById(R.id.item_order_recommended_title);
        assertEquals("搬家帮手", title.getText().toString());

        list.getChildAt(0).findViewById(R.id.item_order_recommended_body).performClick();
        Intent order = shadowOf(cards).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The id from the push data must reach the detail screen's Intent.
        assertEquals("4711", order.getStringExtra(OrderDetailActivity.ARG_ORDER_ID));
    }

    @Test
    public void anOrderStateChangeAlertsAndLeadsToTheOrders() {
        Intent opened = push(JPushReceiver.ACTION_NOTIFICATION_RECEIVED, "{\"key\":\"2\"}", "您的订单有人接单了");
        assertEquals(AlertDialogActivity.class.getName(), opened.getComponent().getClassName());
        AlertDialogActivity alert = Robolectric.buildActivity(AlertDialogActivity.class, opened).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the alert text with an exclamation mark appended.
        assertEquals("您的订单有人接单了!", ((TextView) dialog.findViewById(R.id.dialog_aler_black)).getText().toString());

        dialog.findViewById(R.id.dialog_aler_enter).performClick();
        assertEquals(OrderListMineActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedNotificationOpensWhatItNames() {
        // An opened recommendation skips the card screen and goes straight to the order.
        Intent order = push(JPushReceiver.ACTION_NOTIFICATION_OPENED, RECOMMENDED, "");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("4711", order.getStringExtra(OrderDetailActivity.ARG_ORDER_ID));

        // Key 5 leads to the user's order list.
        Intent orders = push(JPushReceiver.ACTION_NOTIFICATION_OPENED, "{\"key\":\"5\"}", "");
        assertEquals(OrderListMineActivity.class.getName(), orders.getComponent().getClassName());
    }
}
