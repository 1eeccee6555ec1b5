/*
 * Moves orders through their life on OrderStateActivity with two fresh users per test. Each order
 * is first brought to a starting point by server posts: requested() publishes it for 50 and has
 * the taker offer 60, and ongoing() goes on to pay and agree. Then open() signs one party in and
 * shows the state page. The test taps through that page and the screens and dialogs it launches.
 * Outcomes are read back from the server: the state code in each party's order list, wallet
 * balances, and lastStep, which is the newest entry of the state page.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderTestSupport.click;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.clickInDialog;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.dialog;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.find;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.listedState;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.shows;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.order.OrderAcceptPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * An order's life on its state page (OrderStateActivity with OrderStateFragment), a publisher and
 * a taker moving orders on: agree (paying the taker's price), arrive, apply for completion,
 * confirm the work, evaluate, undo and complain.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStateTest {

    private String publisher, taker;

    @Before
    public void users() throws Exception {
        publisher = OrderTestSupport.newUser();
        taker = OrderTestSupport.newUser();
    }

    /** An order the taker asked to take for 60. */
    private String requested(String title) throws Exception {
        // The reward of 50 differs from the 60 offer, so later checks of "¥60.00", "60.00" and
        // balances can tell the taker's price from the reward.
        String orderId = OrderTestSupport.publish(publisher, title, "50");
        OrderTestSupport.take(orderId, taker, "60");
        return orderId;
    }

    /** An order the publisher agreed to, the taker at work. */
    private String ongoing(String title) throws Exception {
        String orderId = requested(title);
        // agree() puts the taker's price into the publisher's wallet and pays it before agreeing,
        // so the order is ongoing with the money already moved.
        OrderTestSupport.agree(orderId, publisher);
        return orderId;
    }

    /** The state page of the order as the user sees it, once it has loaded (the text shows). */
    private static Activity open(String userId, String orderId, final String text) throws Exception {
        OrderTestSupport.signIn(userId);
        // The same ARG_ORDER_TYPE "1" is passed whichever party opens the page.
        Intent intent = new Intent(OrderTestSupport.app(), OrderStateActivity.class)
                .putExtra("ARG_ORDER_ID", orderId).putExtra("ARG_ORDER_TYPE", "1");
        final Activity page = Robolectric.buildActivity(OrderStateActivity.class, intent).setup().get();
        final RecyclerView steps = page.findViewById(R.id.fragment_order_state_recyclerview);
        // The step list only lays out rows near its scroll position, and find() matches only shown
        // views. The list is therefore scrolled to its last item on every poll, because items can
        // still be arriving.
        boolean found = waitFor(() -> {
            // the user scrolls down to the newest step
            steps.scrollToPosition(Math.max(0, steps.getAdapter().getItemCount() - 1));
            return find(page.getWindow().getDecorView(), text) != null;
        });
        // The awaited text is the failure message, so a failed load names the button or label that
        // never appeared.
        assertTrue(text, found);
        return page;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String lastStep(String orderId, String userId) throws Exception {
        JSONArray steps = OrderTestSupport.state(orderId, userId).getJSONObject("data").getJSONArray("order_list");
        // The last entry of order_list is the newest step. It is rendered as
        // "button_title:content", e.g. "已到达服务地点:" when the content is empty.
        JSONObject last = steps.getJSONObject(steps.length() - 1);
        return last.getString("button_title") + ":" + last.getString("content");
    }

    @Test
    public void thePublisherAgreesToATakerAndPaysHisPriceFromTheBalance() throws Exception {
        String orderId = requested("打扫客厅");
        // The final check expects 50.00 left of this 100.00. That is less than the 60.00 price
        // alone would take, with the claimed coupon selected on the pay screen.
        OrderTestSupport.giveMoney(publisher, "100.00");
        // Claims the coupon that the pay screen later shows as chosen ("新人优惠券").
        OrderTestSupport.post(OrderTestSupport.NEW + "toReceiveCoupons", "user_id", publisher, "code", "NEW10");
        // "¥60.00" is the taker's offer, so waiting for it means the request row has loaded.
        Activity page = open(publisher, orderId, "¥60.00");

        page.findViewById(R.id.item_order_state_wait_request_enter).performClick();
        clickInDialog("同意");
        // The pay screen starts only after the agree request is answered, so the test waits for
        // the start rather than reading it at once.
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderAcceptPayActivity.class.getName(), intent.getComponent().getClassName());

        final OrderAcceptPayActivity pay = Robolectric.buildActivity(OrderAcceptPayActivity.class, intent).setup().get();
        assertEquals("新人优惠券", ((TextView) pay.findViewById(R.id.content_accept_pay_coupons_text)).getText().toString());
        pay.findViewById(R.id.content_accept_pay_submit).performClick();
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_payment_enter) != null));
        dialog().findViewById(R.id.dialog_payment_enter).performClick();

        assertTrue(waitFor(pay::isFinishing));
        // the "申请中" wait is closed with the answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The publisher's list shows state "3" once the taker is agreed to and paid.
        assertEquals("3", listedState(orderId, publisher, "1"));
        assertEquals("50.00", OrderTestSupport.balance(publisher));
    }

    @Test
    public void theTakerArrives() throws Exception {
        final String orderId = ongoing("修水管");
        final Activity page = open(taker, orderId, "确认就位");

        click(root(page), "确认就位");

        // Arriving replaces the "确认就位" button with "申请完工"; both halves are needed to see the swap
        // and not just a reload.
        assertTrue(waitFor(() -> find(root(page), "确认就位") == null && find(root(page), "申请完工") != null));
        assertEquals("已到达服务地点:", lastStep(orderId, taker));
    }

    @Test
    public void theTakerAppliesForCompletionWithAPhoto() throws Exception {
        final String orderId = ongoing("搬沙发");
        Activity page = open(taker, orderId, "申请完工");
        click(root(page), "申请完工");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ApplyAndEvaluationActivity.class.getName(), intent.getComponent().getClassName());

        // The storage permission is granted before the activity is built, so the image picker can
        // open without a permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final ApplyAndEvaluationActivity apply = Robolectric.buildActivity(ApplyAndEvaluationActivity.class, intent).setup().get();
        RecyclerView images = apply.findViewById(R.id.activity_apply_and_evaluation_imgs);
        // Row 0 of the image list is the add-image cell; it exists only after layout, hence the
        // wait.
        waitFor(() -> OrderTestSupport.row(images, 0) != null);
        OrderTestSupport.row(images, 0).findViewById(R.id.item_create_order_detail_img).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        // Makes a small file in the app cache whose path is handed back as the picker's choice.
        File photo = new File(apply.getCacheDir(), "done.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Delivers the picker result for the captured intent, with the chosen paths under
        // "select_result".
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        ((TextView) apply.findViewById(R.id.activity_apply_and_evaluation_edit)).setText("沙发已搬到新家三楼客厅，请验收");
        // The done menu item opens a confirmation dialog; nothing is sent until "确认提交" is clicked.
        shadowOf(apply).clickMenuItem(R.id.menu_apply_and_evaluation_done);
        clickInDialog("确认提交");

        assertTrue(waitFor(apply::isFinishing));
        assertEquals("申请完工验收:沙发已搬到新家三楼客厅，请验收", lastStep(orderId, taker));
        // Asked as the publisher, toviewConfirm lists the uploaded images; exactly one should be
        // there.
        JSONObject work = OrderTestSupport.post(OrderTestSupport.NEW + "toviewConfirm", "order_id", orderId, "user_id", publisher)
                .getJSONObject("data");
        assertEquals(1, work.getJSONArray("images").length());
    }

    @Test
    public void thePublisherConfirmsTheWorkAndGoesOnToEvaluate() throws Exception {
        String orderId = ongoing("擦窗户");
        // The text that applyComplete posts is the one the confirm screen must show below.
        OrderTestSupport.applyComplete(orderId, taker);
        Activity page = open(publisher, orderId, "确认验收");
        click(root(page), "确认验收");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AcceptanceConfirmActivity.class.getName(), intent.getComponent().getClassName());

        final AcceptanceConfirmActivity confirm = Robolectric.buildActivity(AcceptanceConfirmActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> shows(root(confirm), "已打扫完毕，请验收")));
        confirm.findViewById(R.id.activity_acceptance_confirm_enter).performClick();
        // Confirming the work shows a reward dialog; its dismiss button is what finishes the
        // confirm screen.
        assertTrue(waitFor(() -> dialog() != null && shows(dialog().getWindow().getDecorView(), "完工奖励券")));
        dialog().findViewById(R.id.dialog_accept_dismiss).performClick();

        assertTrue(confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ApplyAndEvaluationActivity.class.getName(), next.getComponent().getClassName());
        // Evaluation is launched with ARG_TYPE 777, the same value the test below uses to open
        // that screen directly.
        assertEquals(777, next.getIntExtra("ARG_TYPE", 0));
        assertEquals("4", listedState(orderId, publisher, "1"));
        // The taker's wallet holds exactly the agreed 60.00 once the work is accepted.
        assertEquals("60.00", OrderTestSupport.balance(taker));
    }

    @Test
    public void thePublisherEvaluatesTheTaker() throws Exception {
        String orderId = ongoing("遛狗");
        OrderTestSupport.applyComplete(orderId, taker);
        OrderTestSupport.acceptWork(orderId, publisher);
        Activity page = open(publisher, orderId, "评价");
        click(root(page), "评价");
        Intent intent = shadowOf(page).getNextStartedActivity();

        final ApplyAndEvaluationActivity evaluate = Robolectric.buildActivity(ApplyAndEvaluationActivity.class, intent).setup().get();
        evaluate.findViewById(R.id.activity_apply_and_evaluation_attitude_star4).performClick();
        ((TextView) evaluate.findViewById(R.id.activity_apply_and_evaluation_edit)).setText("准时到达，狗狗很开心，下次还找他");
        shadowOf(evaluate).clickMenuItem(R.id.menu_apply_and_evaluation_done);
        clickInDialog("确认提交");

        assertTrue(waitFor(evaluate::isFinishing));
        // After the publisher evaluates, the publisher's list (type "1") shows "5", while the
        // taker's list (type "2") stays at "4" because the taker has not evaluated yet.
        assertEquals("5", listedState(orderId, publisher, "1"));
        assertEquals("4", listedState(orderId, taker, "2"));
        assertEquals("评价订单:准时到达，狗狗很开心，下次还找他", lastStep(orderId, publisher));
    }

    @Test
    public void anEvaluationWithoutTextShowsItsMessageAndSendsNothing() throws Exception {
        String orderId = ongoing("取快递");
        OrderTestSupport.applyComplete(orderId, taker);
        OrderTestSupport.acceptWork(orderId, publisher);
        OrderTestSupport.signIn(taker);
        // Opens the evaluation screen straight from an intent, skipping the state page; 777
        // matches what the confirm screen sends.
        Intent intent = new Intent(OrderTestSupport.app(), ApplyAndEvaluationActivity.class)
                .putExtra("ARG_TYPE", 777).putExtra("ARG_ID", orderId);
        ApplyAndEvaluationActivity evaluate = Robolectric.buildActivity(ApplyAndEvaluationActivity.class, intent).setup().get();

        // With the text left empty, submitting sets an error on the field and opens no dialog; the
        // unchanged "4" shows nothing reached the server.
        shadowOf(evaluate).clickMenuItem(R.id.menu_apply_and_evaluation_done);

        assertEquals("最少15个有效文字哦！", ((TextView) evaluate.findViewById(R.id.activity_apply_and_evaluation_edit)).getError().toString());
        assertNull(dialog());
        assertEquals("4", listedState(orderId, taker, "2"));
    }

    @Test
    public void bothPartiesUndoTheOrderAndTheTakerComplains() throws Exception {
        final String orderId = ongoing("陪诊");
        final Activity publisherPage = open(publisher, orderId, "申请撤销");
        click(root(publisherPage), "申请撤销");
        clickInDialog("我要撤销");
        assertTrue(waitFor(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "不用了") != null));
        // Answers the follow-up dialog with "不用了"; the check below needs every dialog closed
        // afterwards.
        clickInDialog("不用了");
        // the "提交中" dialog went with the answer
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // The taker undoes too; only after both parties have done so does the page offer "提出申诉"
        // and the order reach state "6".
        final Activity takerPage = open(taker, orderId, "申请撤销");
        click(root(takerPage), "申请撤销");
        clickInDialog("我要撤销");
        assertTrue(waitFor(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "不用了") != null));
        clickInDialog("不用了");
        assertTrue(waitFor(() -> find(root(takerPage), "提出申诉") != null));
        assertEquals("6", listedState(orderId, publisher, "1"));
        // 60.00 equals the taker's price that agree() paid out of the publisher's wallet.
        assertEquals("60.00", OrderTestSupport.balance(publisher));

        click(root(takerPage), "提出申诉");
        Intent intent = shadowOf(takerPage).getNextStartedActivity();
        assertEquals(UndoAndComplaintsActivity.class.getName(), intent.getComponent().getClassName());
        final UndoAndComplaintsActivity complain = Robolectric.buildActivity(UndoAndComplaintsActivity.class, intent).setup().get();
        // The complaint reason is picked by its shown text, and lastStep later expects that same
        // text as the step's content.
        click(root(complain), "TA放我鸽子");
        shadowOf(complain).clickMenuItem(R.id.menu_undo_and_complaints_done);
        clickInDialog("确认提交");

        assertTrue(waitFor(complain::isFinishing));
        assertEquals("提出投诉:TA放我鸽子", lastStep(orderId, taker));
    }

    @Test
    public void thePublisherUndoesAnOrderBeforeAgreeingToAnyone() throws Exception {
        // Only requested, never agreed, so no money has moved when the publisher undoes.
        String orderId = requested("代买早餐");
        Activity page = open(publisher, orderId, "¥60.00");
        click(root(page), "撤销订单");
        // Confirming the dialog opens the undo screen, where the reason is typed and then
        // submitted through its own confirmation.
        clickInDialog("确定");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UndoAndComplaintsActivity.class.getName(), intent.getComponent().getClassName());

        final UndoAndComplaintsActivity undo = Robolectric.buildActivity(UndoAndComplaintsActivity.class, intent).setup().get();
        ((TextView) undo.findViewById(R.id.activity_undo_and_complaints_msg)).setText("已经自己买好了");
        shadowOf(undo).clickMenuItem(R.id.menu_undo_and_complaints_done);
        clickInDialog("确认提交");

        assertTrue(waitFor(undo::isFinishing));
        assertEquals("6", listedState(orderId, publisher, "1"));
        assertEquals("订单已撤销:已经自己买好了", lastStep(orderId, publisher));
    }

    @Test
    public void theTakerReadsTheOrderOnItsDetailPageAndFollowsThePublisher() throws Exception {
        String orderId = ongoing("买菜");
        final Activity page = open(taker, orderId, "申请完工");
        // "订单详情" switches the same activity to its detail fragment; the fragment_order_detail
        // views below belong to it.
        click(root(page), "订单详情");
        assertTrue(waitFor(() -> "买菜".equals(((TextView) page.findViewById(R.id.fragment_order_detail_title)).getText().toString())));
        // The detail shows the agreed 60.00, not the published reward of 50.
        assertEquals("60.00", ((TextView) page.findViewById(R.id.fragment_order_detail_money)).getText().toString());

        page.findViewById(R.id.fragment_order_detail_focus).performClick();

        assertEquals("已关注", ((TextView) page.findViewById(R.id.fragment_order_detail_focus_text)).getText().toString());
        assertTrue(waitFor(() -> OrderTestSupport.post(OrderTestSupport.NEW + "relatedUserList", "user_id", taker, "type", "1")
                .toString().contains("\"user_id\":\"" + publisher + "\"")));
        page.findViewById(R.id.fragment_order_detail_address_btn).performClick();
        assertEquals("com.sellavel.workscoming.activity.location.OrderDetailLocationActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
