/*
 * Drives the coupon screens under Robolectric against StandInServer, which starts once for the
 * class, and checks results both on screen and by reading the server's stored coupons through
 * coupons. The first test redeems two codes in ObtainCouponActivity, then opens MyCouponsActivity
 * to see both and swipes one away until only one is left on the server and in the list. The second
 * test enters a code the server does not know and waits for the text shown in the screen's
 * empty-state view.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the user's coupons straight from the server, so counts are checked apart from what any
     * list on screen shows.
     */
    private static JSONArray coupons(String me) throws Exception {
        return StandInSetup.post("Admin/BqueryInterface/queryCoupons", "user_id", me).getJSONArray("data");
    }

    @Test
    public void couponsAreReceivedByCodeListedAndRemoved() throws Exception {
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "领券用户");
        ObtainCouponActivity obtain = Robolectric.buildActivity(ObtainCouponActivity.class).setup().get();
        RecyclerView found = obtain.findViewById(R.id.activity_obtain_coupons_recyclerview);
        for (String code : new String[]{"NEW10", "JOB5"}) {
            ((EditText) obtain.findViewById(R.id.activity_obtain_coupons_code)).setText(code);
            obtain.findViewById(R.id.activity_obtain_coupons_submit).performClick();
            // The list on this screen is expected to hold one item after each code, not a running
            // total, so the same wait serves both codes.
            StandInSetup.await(() -> found.getAdapter().getItemCount() == 1);
            assertEquals("兑换成功", StandInSetup.snackbar(obtain));
        }
        // Both redemptions must have been stored on the server, giving 2 entries.
        assertEquals(2, coupons(me).length());

        MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.activity_my_coupons_recyclerview);
        // The list fills after the server answers, so the assertion below only holds once this
        // wait has seen the count.
        StandInSetup.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // swiping a coupon away removes it once its undo bar is gone
        mine.onSwiped(0);
        // Advances the main looper's clock by five seconds, so delayed work posted after the swipe
        // runs without a real five-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The removal reaches the server after the delay, so the server is polled until exactly
        // one coupon remains.
        StandInSetup.await(() -> coupons(me).length() == 1);
        assertEquals(1, coupons(me).length());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnknownCodeShowsWhy() throws Exception {
        StandInSetup.signIn(RuntimeEnvironment.getApplication(), "领券用户");
        ObtainCouponActivity obtain = Robolectric.buildActivity(ObtainCouponActivity.class).setup().get();
        ((EditText) obtain.findViewById(R.id.activity_obtain_coupons_code)).setText("NOSUCH");
        obtain.findViewById(R.id.activity_obtain_coupons_submit).performClick();
        TextView error = obtain.findViewById(R.id.activity_obtain_coupons_null_text);
        // The error text is set only once the server's answer comes back, hence the wait before
        // the assertion.
        StandInSetup.await(() -> "兑换码无效".equals(error.getText().toString()));
        assertEquals("兑换码无效", error.getText().toString());
    }
}
