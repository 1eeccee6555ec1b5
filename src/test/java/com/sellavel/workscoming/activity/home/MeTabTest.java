/*
 * Checks that the main screen's page at index 3 shows the signed-in user's name, wallet balance
 * and coupon count. The data is seeded on the server through StandInSetup before MainActivity is
 * built, so the page reads it on its first load.
 */
package com.sellavel.workscoming.activity.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so every test in it talks to the same server instance.
        StandInServer.start();
    }

    @Test
    public void theMeTabShowsTheUsersOwnPage() throws Exception {
        // The returned value is used as the user_id of each later setup call, which ties the
        // wallet and both coupons to this user.
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "小明");
        StandInSetup.setWallet(me, "66.50");
        StandInSetup.post("Admin/BqueryInterface/toReceiveCoupons", "user_id", me, "code", "NEW10");
        StandInSetup.post("Admin/BqueryInterface/toReceiveCoupons", "user_id", me, "code", "JOB5");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.activity_main_viewpager)).setCurrentItem(3, false);
        // The page index is set without smooth scrolling, so the fourth page is attached before
        // its views are looked up.
        TextView name = main.findViewById(R.id.fragment_personal_information_username);
        // The name fills in only after the page loads its data, so the test polls until it
        // matches; asserting at once would race that load.
        StandInSetup.await(() -> "小明".equals(name.getText().toString()));

        assertEquals("小明", name.getText().toString());
        // The wallet was set as "66.50", but the page is expected to show "66.5", without the
        // trailing zero.
        assertEquals("66.5", ((TextView) main.findViewById(R.id.fragment_personal_information_balance)).getText().toString());
        // Two coupons were received above (NEW10 and JOB5), so the count badge is expected to read
        // "2".
        assertEquals("2", ((TextView) main.findViewById(R.id.coupon_number_point)).getText().toString());
    }
}
