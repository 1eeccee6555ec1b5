/*
 * Checks that a pushed order recommendation reaches the user and that both ways of showing it lead
 * to the order's detail. Before each test, one new user publishes an order while a second new user
 * is signed in. The order is read back from the server, and its fields are packed into the push
 * JSON kept in `push`. The first test delivers that JSON through `pushed()`, which broadcasts it
 * and returns the screen the receiver starts. The second test hands the same JSON straight to
 * AlertDialogActivity. Both tests end by checking that the started intent targets
 * OrderDetailActivity and carries `orderId`.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderTestSupport.dialog;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.row;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.shows;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.AlertDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jpush.android.api.JPushInterface;

/**
 * A recommended order as a push brings it: the push receiver opens the recommendation cards
 * (RecommendedOrderActivity), a card opens the order; the recommendation alert
 * (OrderRecommendDialog) does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedOrderTest {

    /**
     * Set anew before each test; it is the id that the detail intent must carry at the end of each
     * test.
     */
    private String orderId;
    /**
     * JSON text of the form {"key": ..., "data": {...}}, used both as the push extra and as the
     * alert's extras.
     */
    private String push;

    @Before
    public void pushedOrder() throws Exception {
        // the device plays the notice sound (half a second)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The publisher is a different user from the one signed in, so the signed-in user is shown
        // someone else's order.
        String publisher = OrderTestSupport.newUser();
        OrderTestSupport.signIn(OrderTestSupport.newUser());
        orderId = OrderTestSupport.publish(publisher, "陪老人散步", "40");
        // what the push service delivers for an order recommended to this user (key 19)
        JSONObject order = OrderTestSupport.post(OrderTestSupport.OLD + "taskDetail", "taskID", orderId, "userId", "");
        // Every data field except addtime and distance is copied from the server's own answer, so
        // the card can only show what the server stored.
        push = new JSONObject().put("key", "19").put("data", new JSONObject().put("id", orderId)
                .put("title", order.getString("taskDescription")).put("price", order.getString("reward"))
                .put("type_name", order.getString("classification")).put("type_color", order.getString("typeColor"))
                .put("user_name", order.getString("personName")).put("describe", order.getString("minute"))
                .put("order_time", order.getString("taskTime")).put("addtime", "刚刚").put("distance", "1.2km")).toString();
    }

    @Test
    public void aPushedRecommendationOpensItsCardAndTheCardOpensTheOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each push gets its own notification id (7 here, 8 for the second).
        Intent cards = pushed(app, 7);
        assertEquals(RecommendedOrderActivity.class.getName(), cards.getComponent().getClassName());

        // `setup()` takes the activity through create, start and resume, with the push intent as
        // its launch intent.
        ActivityController<RecommendedOrderActivity> screen = Robolectric.buildActivity(RecommendedOrderActivity.class, cards).setup();
        RecommendedOrderActivity recommended = screen.get();
        final RecyclerView list = recommended.findViewById(R.id.activity_recommended_order_recyclerview);
        // The cards load asynchronously, so the test polls until the first row is bound.
        assertTrue(waitFor(() -> row(list, 0) != null));
        assertEquals("陪老人散步", ((TextView) row(list, 0).findViewById(R.id.item_order_recommended_title)).getText().toString());
        // The order was published at "40", and the card formats it with two decimals.
        assertEquals("40.00", ((TextView) row(list, 0).findViewById(R.id.item_order_recommended_money)).getText().toString());

        // a second push while the cards are open: Android hands it to this screen (singleTop), a second card
        Intent again = pushed(app, 8);
        // The manifest entry is singleTop, which is why the second push is delivered through
        // `newIntent` instead of building a second activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        screen.newIntent(again);
        // Both pushes carry the same order, yet the list grows to two: each delivered push adds
        // its own card.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        row(list, 0).findViewById(R.id.item_order_recommended_click).performClick();

        // `getNextStartedActivity` removes the intent from the queue as it returns it.
        Intent detail = shadowOf(recommended).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("ARG_ORDER_ID"));
    }

    /** Delivers the recommendation push as the push service does and returns the screen the receiver opens. */
    private Intent pushed(Application app, int notification) throws Exception {
        // The broadcast is limited to the app's package and carries the JSON and notification id
        // in JPush's extra keys.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, push).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notification));
        // The wait's result is not checked here; the caller's assertions on the returned intent
        // are what fail if nothing started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent off the queue means a later peek only sees what the next push starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theRecommendationAlertOpensTheOrder() throws Exception {
        // The receiver is skipped: ALERT_TYPE selects the recommendation dialog, and the push JSON
        // goes in as its extras.
        Intent alert = new Intent(OrderTestSupport.app(), AlertDialogActivity.class)
                .putExtra("ALERT_TYPE", AlertDialogActivity.TYPE_ORDER_RECOMMEND_DIALOG).putExtra("ALERT_DIALOG_EXTRAS", push);
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
        // The dialog fills asynchronously; the test waits until its window shows the published
        // title.
        assertTrue(waitFor(() -> dialog() != null && shows(dialog().getWindow().getDecorView(), "陪老人散步")));

        dialog().findViewById(R.id.dialog_order_recommended_click).performClick();

        // The detail screen is started by the activity that hosts the dialog, so its shadow holds
        // the intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("ARG_ORDER_ID"));
    }
}
