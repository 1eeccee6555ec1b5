/*
 * Drives OrderDetailActivity under Robolectric as a taker looking at orders that a second user
 * published through server posts, then checks both the screen and what the server records
 * afterwards. The two users are made once for the whole class, so every test publishes its own
 * order to keep the tests apart. open() signs the taker in, starts the activity on that order id
 * and returns only once the order has loaded. Server-side checks go through waitFor because the
 * app's own requests finish asynchronously.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderTestSupport.dialog;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.post;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.OrderDetailLocationActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An order's detail as a taker sees it (OrderDetailActivity): take it, collect it, follow its
 * publisher, see its place.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private static String publisher, taker;

    @BeforeClass
    public static void users() throws Exception {
        publisher = OrderTestSupport.newUser();
        taker = OrderTestSupport.newUser();
    }

    private OrderDetailActivity open(String orderId) throws Exception {
        OrderTestSupport.signIn(taker);
        // The order id travels as the ARG_ORDER_ID extra, which is the only input the detail
        // screen gets besides the signed-in user.
        Intent intent = new Intent(OrderTestSupport.app(), OrderDetailActivity.class).putExtra("ARG_ORDER_ID", orderId);
        // setup() takes the activity through create, start and resume, so its load request has
        // already been sent when the wait below begins.
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // the layout already reads "申请接单": the order is shown once its title is
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.activity_order_detail_title)).length() > 0
                && "申请接单".equals(((TextView) detail.findViewById(R.id.activity_order_detail_enter_text)).getText().toString())));
        return detail;
    }

    @Test
    public void aTakerAsksToTakeTheOrderAndIsSentToHisOrders() throws Exception {
        // The reward here is 50, while the taker offers 60 below, so the price check at the end
        // can only pass if it reads the taker's offer and not the reward.
        String orderId = OrderTestSupport.publish(publisher, "打扫客厅", "50");
        final OrderDetailActivity detail = open(orderId);
        assertEquals("打扫客厅", ((TextView) detail.findViewById(R.id.activity_order_detail_title)).getText().toString());

        detail.findViewById(R.id.activity_order_detail_enter).performClick();
        // The click opens the offer dialog; dialog() returns the latest dialog only while it is
        // still showing.
        Dialog accept = dialog();
        ((TextView) accept.findViewById(R.id.dialog_accept_order_money)).setText("60");
        ((TextView) accept.findViewById(R.id.dialog_accept_order_msg)).setText("马上到");
        accept.findViewById(R.id.dialog_accept_order_enter).performClick();
        // A second dialog with a dismiss button appears only after the server has answered the
        // offer, so the test waits for it instead of clicking at once.
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_accept_dialog_dismiss) != null));
        dialog().findViewById(R.id.dialog_accept_dialog_dismiss).performClick();

        // Dismissing that dialog must both start the taker's own order list and finish the detail
        // screen.
        assertEquals(OrderListMineActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // Read as the publisher, the first entry of order_list is the taker's request; "60" comes
        // back formatted as "60.00".
        JSONObject request = OrderTestSupport.state(orderId, publisher).getJSONObject("data").getJSONArray("order_list").getJSONObject(0);
        assertEquals("60.00", request.getString("price"));
        assertEquals("马上到", request.getString("content"));
    }

    @Test
    public void aTakerCollectsTheOrder() throws Exception {
        final String orderId = OrderTestSupport.publish(publisher, "修水管", "80");
        final OrderDetailActivity detail = open(orderId);

        detail.findViewById(R.id.activity_order_detail_collection).performClick();

        // Checked without waiting: the label is expected to change as soon as the click is
        // handled, before the server has answered.
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.activity_order_detail_collection_text)).getText().toString());
        // The old taskDetail endpoint, asked as the taker, reports the order id in collectid once
        // the collection is stored.
        assertTrue(waitFor(() -> orderId.equals(post(OrderTestSupport.OLD + "taskDetail", "taskID", orderId, "userId", taker).getString("collectid"))));
    }

    @Test
    public void aTakerFollowsThePublisherAndSeesItAgainOnTheNextVisit() throws Exception {
        String orderId = OrderTestSupport.publish(publisher, "搬沙发", "90");
        final OrderDetailActivity detail = open(orderId);
        assertEquals("关注", ((TextView) detail.findViewById(R.id.activity_order_detail_focus_text)).getText().toString());

        detail.findViewById(R.id.activity_order_detail_focus).performClick();
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.activity_order_detail_focus_text)).getText().toString());
        // relatedUserList with type "1" is searched as raw JSON text for the publisher's id, which
        // shows the follow reached the server.
        assertTrue(waitFor(() -> post(OrderTestSupport.NEW + "relatedUserList", "user_id", taker, "type", "1")
                .toString().contains("\"user_id\":\"" + publisher + "\"")));

        // A fresh activity instance loads the order again, so "已关注" here comes from the server's
        // record and not from the earlier click.
        OrderDetailActivity again = open(orderId);
        assertEquals("已关注", ((TextView) again.findViewById(R.id.activity_order_detail_focus_text)).getText().toString());
    }

    @Test
    public void thePlaceOpensOnTheMap() throws Exception {
        String orderId = OrderTestSupport.publish(publisher, "送文件", "30");
        OrderDetailActivity detail = open(orderId);

        detail.findViewById(R.id.activity_order_detail_address_btn).performClick();

        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailLocationActivity.class.getName(), map.getComponent().getClassName());
        // "30.27" and the address are the latitude and place that publish() sends, passed through
        // to the map screen as extras.
        assertEquals("30.27", map.getStringExtra("lat"));
        assertEquals("西湖区文三路 1 号", map.getStringExtra("address"));
        // Building the map activity from the captured intent checks that it can start with exactly
        // these extras.
        Robolectric.buildActivity(OrderDetailLocationActivity.class, map).setup();
    }
}
