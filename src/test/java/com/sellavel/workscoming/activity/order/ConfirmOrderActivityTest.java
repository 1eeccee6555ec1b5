/*
 * Opens the confirmation of a 120 yuan order sent by a user with 500.00 in the wallet and two
 * coupons. The bean and the coupon list are built from the server's answer, as the app's form
 * builds them. Paying by balance with the chosen coupon must open the published-order screen and
 * lower the wallet. Alipay and WeChat must each fail with a message and leave the wallet at
 * 500.00. A pay-result broadcast from another package must be ignored. The pay helper opens the
 * payment dialog that each payment test then confirms.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.post;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.says;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.tap;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.bean.wallet.CouponsBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying for a sent order (120 yuan) on its confirmation: by balance with a chosen coupon, which
 * the stand-in server takes from the wallet; by Alipay, whose stand-in answers unpaid; by WeChat,
 * which is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * orderId is the server's id for the order sent in setup, which the published screen must
     * carry.
     */
    private String user, orderId;
    private ConfirmOrderActivity activity;

    @Before
    public void sentOrder() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        OrderCreateSupport.setWallet(user, "500.00");
        // Both coupons are received before the order is sent, so its coupons_list holds the two of
        // them.
        post("Admin/BqueryInterface/toReceiveCoupons", "user_id", user, "code", "NEW10");
        post("Admin/BqueryInterface/toReceiveCoupons", "user_id", user, "code", "JOB5");
        // sent as CreateOrderActivity sends it; its answer fills the bean and the coupons as there
        JSONObject sent = post("Admin/Binterface/task", "userId", user, "classification", "101", "prepay", "120.0",
                "minute", "打扫卫生", "taskTime", "2031-3-1", "place", "文三路", "latitude", "30.28", "longitude", "120.13");
        OrderBean bean = new OrderBean();
        bean.id = orderId = sent.getString("orderId");
        bean.type = "日常保洁";
        bean.time = "2031-3-1";
        bean.detail = "打扫卫生";
        bean.address = "文三路";
        bean.money = sent.getString("prepay");
        bean.moneyDouble = Double.parseDouble(bean.money);
        bean.poundageServiceDouble = Double.parseDouble(sent.getString("counterFee"));
        ConfirmOrderActivity.CouponData coupons = new ConfirmOrderActivity.CouponData();
        JSONArray list = sent.getJSONArray("coupons_list");
        // Every listed coupon is copied in the server's order, so the selection dialog offers
        // both.
        for (int i = 0; i < list.length(); i++) {
            CouponsBean coupon = new CouponsBean();
            coupon.title = list.getJSONObject(i).getString("title");
            coupon.price = list.getJSONObject(i).getString("price");
            coupon.id = list.getJSONObject(i).getString("coupons_id");
            coupons.put(coupon);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra(ConfirmOrderActivity.ARG_BEAN, bean).putExtra(ConfirmOrderActivity.ARG_COUPONS, coupons);
        activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    @Test
    public void paysByBalanceWithTheChosenCouponAndShowsThePublishedOrder() throws Exception {
        activity.findViewById(R.id.content_confirm_order_coupons).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        // tap fails until the coupon list has bound the title, so it is retried. The coupon titled
        // 求职优惠券 is the 5 yuan JOB5 one.
        assertTrue(waitFor(() -> tap(coupons.findViewById(R.id.dialog_select_coupons_recyclerview), "求职优惠券")));
        coupons.findViewById(R.id.dialog_select_coupons_done).performClick();
        // Closing the dialog shows the chosen coupon's title on the confirmation screen.
        assertTrue(OrderCreateSupport.shows(activity.findViewById(R.id.content_confirm_order_coupons_text), "求职优惠券"));

        activity.findViewById(R.id.content_confirm_order_balance).performClick();
        Dialog payment = pay();
        // The balance appears in the dialog asynchronously, so it is awaited.
        assertTrue(waitFor(() -> OrderCreateSupport.shows(payment.findViewById(R.id.dialog_payment_balance), "500.00")));
        assertTrue(OrderCreateSupport.shows(payment.findViewById(R.id.dialog_payment_type), "余额"));
        payment.findViewById(R.id.dialog_payment_enter).performClick();

        Intent published = OrderCreateSupport.started(activity, ReleaseSuccessAndSkillsRecommendedActivity.class);
        assertEquals(orderId, published.getStringExtra(ReleaseSuccessAndSkillsRecommendedActivity.ARG_ORDER_ID));
        // 500.00 less (120 less the 5 yuan coupon) leaves 385.00.
        assertEquals("385.00", OrderCreateSupport.wallet(user));
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        activity.findViewById(R.id.content_confirm_order_alipay).performClick();
        pay().findViewById(R.id.dialog_payment_enter).performClick();
        // The Alipay answer is unpaid, so the screen reports failure, opens nothing and leaves the
        // wallet untouched.
        assertTrue(waitFor(() -> says(activity, "支付失败")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("500.00", OrderCreateSupport.wallet(user));
    }

    @Test
    public void weChatIsNotInstalledAndTheScreenSaysSo() throws Exception {
        activity.findViewById(R.id.content_confirm_order_weichar).performClick();
        pay().findViewById(R.id.dialog_payment_enter).performClick();
        // WeChat is not installed here, so the payment stops with that message.
        assertTrue(waitFor(() -> says(activity, "本设备未安装微信")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("500.00", OrderCreateSupport.wallet(user));
    }

    @Test
    public void aPayResultBroadcastByAnotherAppPublishesNothing() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package lets createPackageContext return a context for it, so the
        // broadcast comes from outside the app.
        shadowOf(activity.getPackageManager()).installPackage(other);
        activity.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.weichar.pay.result").putExtra("com.weichar.pay.result", 65285));
        // Idling the main looper delivers the broadcast to any registered receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The activity neither starts the published screen nor finishes on this broadcast.
        assertFalse(activity.isFinishing());
    }

    /** Taps pay and returns the payment dialog it opens. */
    private Dialog pay() {
        // Submitting opens the payment dialog for whichever method was tapped before.
        activity.findViewById(R.id.content_confirm_order_submit).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
