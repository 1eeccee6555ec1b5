/*
 * Pays for a fresh order on OnePayActivity. The order is first created on the server with the
 * user's one coupon, and the screen is opened with the bean and coupon built from the server's
 * answer. Paying by balance must deduct the prepay less the coupon and open the published-order
 * screen. An empty wallet must be refused with nothing taken. A five-figure sum must show grouped
 * by thousands in the payment dialog.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.post;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.says;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewCraeteOrderBean;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;
import com.sellavel.workscoming.activity.order.ReleaseSuccessAndSkillsRecommendedActivity;
import com.sellavel.workscoming.bean.wallet.CouponsBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Paying for a new order (30 yuan, with a 5 yuan coupon) by balance. */
@RunWith(RobolectricTestRunner.class)
public class OnePayActivityTest {

    /**
     * open sets orderId each time it creates an order, so it always names the latest one.
     */
    private String user, orderId;
    private OnePayActivity activity;

    @Before
    public void order() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        // The coupon is received before the order is created, so the order's answer lists it in
        // coupons_list.
        post("Admin/BqueryInterface/toReceiveCoupons", "user_id", user, "code", "JOB5");
        activity = open("30");
    }

    /** Creates an order for the prepay and opens its payment screen. */
    private OnePayActivity open(String prepay) throws Exception {
        // sent as newCreateOrderActivity sends it; its answer fills the bean and the coupons as there
        JSONObject sent = post("Admin/Binterface/task_nopay", "userId", user, "classification", "102", "prepay", prepay,
                "minute", "搬两个柜子", "taskTime", "2031-4-1", "place", "文三路", "latitude", "30.28", "longitude", "120.13");
        NewCraeteOrderBean bean = new NewCraeteOrderBean();
        bean.id = orderId = sent.getString("orderId");
        bean.money = sent.getString("prepay");
        bean.moneyDouble = Double.parseDouble(bean.money);
        // Only the first listed coupon is passed on; the user has received just the JOB5 coupon
        // here, so that is the one.
        JSONObject coupon = sent.getJSONArray("coupons_list").getJSONObject(0);
        CouponsBean couponsBean = new CouponsBean();
        couponsBean.title = coupon.getString("title");
        couponsBean.price = coupon.getString("price");
        couponsBean.id = coupon.getString("coupons_id");
        // The coupons travel as one extra in the screen's own CouponData holder, next to the bean.
        OnePayActivity.CouponData coupons = new OnePayActivity.CouponData();
        coupons.put(couponsBean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnePayActivity.class)
                .putExtra(OnePayActivity.ARG_BEAN, bean).putExtra(OnePayActivity.ARG_COUPONS, coupons);
        return Robolectric.buildActivity(OnePayActivity.class, intent).setup().get();
    }

    @Test
    public void paysByBalanceLessTheCoupon() throws Exception {
        OrderCreateSupport.setWallet(user, "100.00");
        assertTrue(OrderCreateSupport.shows(activity.findViewById(R.id.content_onepay_order_coupons_text), "求职优惠券"));
        pay();
        // started passes over any other screens the payment opens before this one.
        Intent published = OrderCreateSupport.started(activity, ReleaseSuccessAndSkillsRecommendedActivity.class);
        assertEquals(orderId, published.getStringExtra(ReleaseSuccessAndSkillsRecommendedActivity.ARG_ORDER_ID));
        // 100.00 less (30 prepay less the 5 yuan coupon) leaves 75.00.
        assertEquals("75.00", OrderCreateSupport.wallet(user));
    }

    @Test
    public void anEmptyWalletIsRefusedAndNothingIsPaid() throws Exception {
        // No wallet is set, so the new user's balance stays at 0.00, and the last check confirms
        // it is untouched.
        pay();
        assertTrue(waitFor(() -> says(activity, "余额不足")));
        // Nothing was started, so the published-order screen never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0.00", OrderCreateSupport.wallet(user));
    }

    @Test
    public void aLargeSumIsGroupedByThousands() throws Exception {
        // Replaces the activity from setup with one for a new order of 12345.
        activity = open("12345");
        Thread.sleep(1000); // the pay button takes no second tap within a second (OnePayActivity.Ut)
        activity.findViewById(R.id.content_onepay_neworder_submit).performClick();
        // 12345 less the 5 yuan coupon
        assertTrue(OrderCreateSupport.shows(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_discounts), "12,340.00"));
    }

    /** Chooses the balance and pays in the payment dialog. */
    private void pay() throws Exception {
        // The balance method is picked first, so the payment dialog pays from the wallet.
        activity.findViewById(R.id.content_onepay_neworder_balance).performClick();
        Thread.sleep(1000); // the pay button takes no second tap within a second (OnePayActivity.Ut)
        activity.findViewById(R.id.content_onepay_neworder_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payment_enter).performClick();
    }
}
