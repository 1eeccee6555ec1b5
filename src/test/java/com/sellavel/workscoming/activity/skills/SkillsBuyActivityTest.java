/*
 * Drives the skill purchase flow through real activities under Robolectric, against a local server
 * started once per class. The class setup publishes one owner's skills. buyScreen opens the online
 * skill's detail page, waits for its title, and follows the started intent into SkillsBuyActivity.
 * openBuy then sets the quantity, time and phone and submits, which leaves the pay-type dialog as
 * the latest dialog for each payment test. Wallets are set and read back on the server, so each
 * payment is judged by what the server holds.
 */
package com.sellavel.workscoming.activity.skills;

import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.dialog;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.idle;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.newUser;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.publish;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.signIn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.toast;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.turn;
import static com.sellavel.workscoming.activity.skills.SkillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderListMineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import server.StandInServer;
import server.StandInSetup;

/** Buying a skill from its page: by balance through the server; Alipay's stand-in leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SkillsBuyActivityTest {

    /**
     * Set once in twoSkills and shared by every test; online is the id of the skill each buy
     * screen opens.
     */
    private static String owner, online;

    @BeforeClass
    public static void twoSkills() throws Exception {
        StandInServer.start();
        owner = newUser();
        online = publish(owner, "海报设计", "1");
        // Mode "2" publishes the owner's second skill as offline; the buy screens open only the
        // online one.
        publish(owner, "上门摄影", "2");
    }

    /** The buy screen opened from the online skill's page (30.00 a time, 08:00-18:00 every day). */
    private SkillsBuyActivity buyScreen(String buyer) throws Exception {
        signIn(RuntimeEnvironment.getApplication(), buyer);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SkillsDetailActivity.class)
                .putExtra(SkillsDetailActivity.SKILLS_ID, online);
        SkillsDetailActivity detail = Robolectric.buildActivity(SkillsDetailActivity.class, open).setup().get();
        final TextView title = detail.findViewById(R.id.activity_skills_detail_title);
        // Waiting for the title means the detail page has loaded the skill from the server before
        // its enter button is pressed.
        assertTrue(waitFor(() -> "海报设计".equals(title.getText().toString())));
        detail.findViewById(R.id.activity_skills_detail_enter).performClick();
        // The buy screen is built from the intent the detail page started, so it receives whatever
        // extras that page sets.
        return Robolectric.buildActivity(SkillsBuyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** The buy screen, two of it, a time and a phone filled in. */
    private SkillsBuyActivity openBuy(String buyer) throws Exception {
        SkillsBuyActivity buy = buyScreen(buyer);

        buy.findViewById(R.id.activity_skills_buy_num_add).performClick();
        // The skill costs 30 a time, so one tap on add takes the quantity to two and the total to
        // 2 × 30 = 60.00.
        assertEquals("60.00元", ((TextView) buy.findViewById(R.id.activity_skills_buy_agg)).getText().toString());
        buy.findViewById(R.id.activity_skills_buy_ordertime).performClick();
        // Runs the main looper so the calendar dialog is shown before its enter button is looked
        // up.
        idle(100);
        dialog().findViewById(R.id.dialog_calendar_enter).performClick();
        assertTrue(((TextView) buy.findViewById(R.id.activity_skills_buy_ordertime_t)).getText().toString()
                .matches("20\\d\\d年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        ((EditText) buy.findViewById(R.id.activity_skills_buy_tel)).setText("13800138000");
        buy.findViewById(R.id.activity_skills_buy_enter).performClick();
        return buy;
    }

    @Test
    public void paidByBalanceTheMoneyLeavesTheWalletAndMyOrdersOpen() throws Exception {
        String buyer = newUser();
        StandInSetup.setWallet(buyer, "100.00");
        SkillsBuyActivity buy = openBuy(buyer);

        Dialog payType = dialog();
        payType.findViewById(R.id.dialog_pay_type_balance).performClick();
        payType.findViewById(R.id.dialog_pay_type_submit).performClick();
        // Comparing with payType keeps the wait from matching the pay-type dialog; it ends only
        // when a newer dialog with the success alert's cancel button is the latest.
        assertTrue(waitFor(() -> dialog() != payType && dialog().findViewById(R.id.dialog_success_alert_cancel) != null));
        dialog().findViewById(R.id.dialog_success_alert_cancel).performClick();
        // idle(0) runs the work already queued on the main looper, such as starting the order list
        // once the alert is closed.
        idle(0);
        assertEquals(OrderListMineActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        // the order list opens once
        assertNull(shadowOf(buy).getNextStartedActivity());
        // 100.00 minus the 60.00 paid for two leaves 40.00 on the server.
        assertEquals("40.00", StandInSetup.wallet(buyer));
    }

    @Test
    public void theTotalIsGroupedInThousands() throws Exception {
        SkillsBuyActivity buy = buyScreen(newUser());
        ((EditText) buy.findViewById(R.id.activity_skills_buy_num)).setText("500");
        // 500 × 30 = 15000, shown with a thousands separator and two decimals.
        assertEquals("15,000.00元", ((TextView) buy.findViewById(R.id.activity_skills_buy_agg)).getText().toString());
    }

    @Test
    public void inTheEveningTheFirstOfALaterMonthCanStillBeBooked() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // the buyer's clock shows 21:xx, after the skill's hours (08:00-18:00), so today is left out
        int offset = (21 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        // The offset puts the local hour at 21. At 10:xx UTC it is (21 − 10 + 24) % 24 = 11. At
        // 03:xx UTC it is 18, which exceeds 12 and becomes −6. Zone offsets therefore stay within
        // −12 to +12 hours.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
        try {
            SkillsBuyActivity buy = buyScreen(newUser());
            buy.findViewById(R.id.activity_skills_buy_ordertime).performClick();
            idle(100);
            Dialog calendar = dialog();
            // next year, then the first day the month offers
            turn(calendar.findViewById(R.id.dialog_calendar_year), 1);
            // Dragging down forty rows goes past the top of the day wheel, so it settles on the
            // first day the month offers; the assertion expects day 01.
            turn(calendar.findViewById(R.id.dialog_calendar_day), -40);
            calendar.findViewById(R.id.dialog_calendar_enter).performClick();
            String day = ((TextView) buy.findViewById(R.id.activity_skills_buy_ordertime_t)).getText().toString();
            assertTrue(day, day.matches("20\\d\\d年\\d\\d月01日 \\d\\d:\\d\\d"));
        } finally {
            // Restoring the default zone keeps the shifted clock from reaching other tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alipayAnswersUnpaidAndNothingIsTaken() throws Exception {
        String buyer = newUser();
        StandInSetup.setWallet(buyer, "100.00");
        SkillsBuyActivity buy = openBuy(buyer);

        Dialog payType = dialog();
        payType.findViewById(R.id.dialog_pay_type_alipay).performClick();
        payType.findViewById(R.id.dialog_pay_type_submit).performClick();
        // The Alipay path ends with the 支付失败 toast; no order list starts and the wallet keeps its
        // 100.00.
        assertTrue(waitFor(() -> "支付失败".equals(toast())));
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
        assertEquals("100.00", StandInSetup.wallet(buyer));
    }
}
