/*
 * Exercises WalletActivity and WithdrawalActivity for a user whose server balance is set to 50.00
 * before every test. One test withdraws 20 and then 15.5 and expects 14.50 left and two entries in
 * the wallet list after a refresh; the others submit a rejected identity number, an amount above a
 * 5.00 balance, and an amount typed with a leading point. withdrawal opens the form and waits
 * until it has loaded, and fill types all five fields and submits, leaving callers to check the
 * outcome.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.Before;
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
public class WalletActivityTest {

    /**
     * A number the form accepts; the rejection test uses one that differs from it only in its
     * final character.
     */
    private static final String ID_CARD = "11010519491231002X";
    /**
     * Set by signIn before each test and used to read and set the balance on the server.
     */
    private String me;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() throws Exception {
        me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "钱包用户");
        // Every test starts from this balance unless it sets its own, as the minimum-amount test
        // does with 5.00.
        StandInSetup.setWallet(me, "50.00");
    }

    /** Opens the withdrawal screen and waits for its form to be filled from the server. */
    private static WithdrawalActivity withdrawal(Intent intent) throws Exception {
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        TextView hint = screen.findViewById(R.id.fragment_ali_pay_withdrawal_hint);
        // Waiting for the balance text in the hint makes sure the server's answer has reached the
        // form before any field is typed.
        StandInSetup.await(() -> hint.getText().toString().contains("您拥有余额"));
        return screen;
    }

    private static void fill(WithdrawalActivity screen, String idCard, String money) {
        ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_name)).setText("王小二");
        ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_idcode)).setText(idCard);
        ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_ali)).setText("wang@example.com");
        ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_ali2)).setText("wang@example.com");
        ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_money)).setText(money);
        // The account is typed into both account fields with the same value before submitting.
        screen.findViewById(R.id.fragment_ali_pay_withdrawal_submit).performClick();
    }

    @Test
    public void withdrawalsLowerTheBalanceAndAreListedInTheWallet() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.activity_wallet_balance_big);
        StandInSetup.await(() -> "50.00".equals(balance.getText().toString()));
        assertEquals("50.00", balance.getText().toString());

        wallet.findViewById(R.id.activity_wallet_withdrawal_big).performClick();
        // Both withdrawals reuse the Intent started by the wallet's button, so the form opens as
        // it would from the wallet.
        Intent open = shadowOf(wallet).getNextStartedActivity();
        for (String money : new String[]{"20", "15.5"}) {
            // A new WithdrawalActivity is built for each amount.
            WithdrawalActivity screen = withdrawal(open);
            fill(screen, ID_CARD, money);
            // The dialog may not exist yet or may be another one, so each step is null-checked
            // before the text comparison.
            StandInSetup.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_black) != null
                    && "提现申请已提交".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_black)).getText().toString()));
        }
        // 50.00 − 20 − 15.5 leaves 14.50, read back with two decimals.
        assertEquals("14.50", StandInSetup.wallet(me));

        // onRefresh makes the still-open wallet fetch again, so it picks up the new balance and
        // the two withdrawals.
        wallet.onRefresh();
        RecyclerView list = wallet.findViewById(R.id.activity_wallet_recyclerview);
        StandInSetup.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("14.50", balance.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anInvalidIdCardNumberIsRefusedAndNothingSent() throws Exception {
        WithdrawalActivity screen = withdrawal(new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class));
        fill(screen, "110105194912310021", "20");
        StandInSetup.settle();
        assertEquals("请输入真实的身份证号码",
                ((EditText) screen.findViewById(R.id.fragment_ali_pay_withdrawal_idcode)).getError().toString());
        // An unchanged server balance shows that the refused form sent no withdrawal.
        assertEquals("50.00", StandInSetup.wallet(me));
    }

    @Test
    public void anAmountPastTheBalanceIsCutToItAndBelowTheMinimumNothingIsSent() throws Exception {
        StandInSetup.setWallet(me, "5.00");
        WithdrawalActivity screen = withdrawal(new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class));
        fill(screen, ID_CARD, "80");
        StandInSetup.settle();
        EditText money = screen.findViewById(R.id.fragment_ali_pay_withdrawal_money);
        // The 80 typed is cut to the 5.00 balance and shown as 5.0, and the 10.0 minimum then
        // refuses it.
        assertEquals("5.0", money.getText().toString());
        assertEquals("最小提现金额为10.0元", money.getError().toString());
        assertEquals("5.00", StandInSetup.wallet(me));
    }

    @Test
    public void anAmountMayStartWithItsDecimalPoint() throws Exception {
        WithdrawalActivity screen = withdrawal(new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class));
        EditText money = screen.findViewById(R.id.fragment_ali_pay_withdrawal_money);
        money.setText(".");
        money.append("5");
        // The leading point is kept, so the field reads .5 exactly as typed.
        assertEquals(".5", money.getText().toString());
    }
}
