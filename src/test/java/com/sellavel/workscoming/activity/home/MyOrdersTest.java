/*
 * Checks the main screen's orders tab (index 2), which holds an inner pager with two pages: 0 for
 * orders the user published, 1 for orders the user asked to take. Before each test, one publisher
 * creates three orders with the order helpers: one taken but not agreed, one taken and agreed, and
 * one cancelled before any agreement. The tests open the tab as the publisher or the taker, narrow
 * each page with its filter popup, open an order's state screen, and delete the cancelled order.
 * Both the on-screen lists and the server's listing are checked.
 */
package com.sellavel.workscoming.activity.home;

import static com.sellavel.workscoming.activity.order.OrderTestSupport.clickInDialog;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.listedState;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.post;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.row;
import static com.sellavel.workscoming.activity.order.OrderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderStateActivity;
import com.sellavel.workscoming.activity.order.OrderTestSupport;
import com.sellavel.workscoming.fragment.order.OrderListMineBodyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My orders, the main screen's third tab (OrderListMineFragment with its two
 * OrderListMineBodyFragment pages): the orders I published and those I asked to take, by state;
 * removing one that has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Besides the two user ids, the fields hold the ids of the three orders created in orders(),
     * one per state the filters separate.
     */
    private String publisher, taker, waiting, ongoing, ended;

    @Before
    public void orders() throws Exception {
        publisher = OrderTestSupport.newUser();
        taker = OrderTestSupport.newUser();
        // The taker bids 60 on a 50 order but is never agreed, so this order stays waiting.
        waiting = OrderTestSupport.publish(publisher, "打扫客厅", "50");
        OrderTestSupport.take(waiting, taker, "60");
        ongoing = OrderTestSupport.publish(publisher, "修水管", "80");
        OrderTestSupport.take(ongoing, taker, "80");
        OrderTestSupport.agree(ongoing, publisher);
        // This order gets no taker and is cancelled through the OLD endpoint before any agreement,
        // which ends it. Being published last, it is expected at row 0 of the published list.
        ended = OrderTestSupport.publish(publisher, "搬沙发", "90");
        post(OrderTestSupport.OLD + "cancel_order_before_agree", "orderId", ended, "userId", publisher, "cancel_msg", "不需要了");
    }

    /** The main screen of the user, on its orders tab; the list of the page (0: published, 1: taken) once it shows rows. */
    private static MainActivity myOrders(String userId) throws Exception {
        OrderTestSupport.signIn(userId);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.activity_main_viewpager)).setCurrentItem(2, false);
        assertTrue(waitFor(() -> pages(main) != null && ((FragmentPagerAdapter) pages(main).getAdapter()).getItem(1).getView() != null));
        return main;
    }

    private static ViewPager pages(MainActivity main) {
        return main.findViewById(R.id.fragment_order_list_mine_body);
    }

    private static RecyclerView list(MainActivity main, int page) {
        // The list is read from the view of the fragment that the adapter's getItem returns for
        // that page.
        return ((FragmentPagerAdapter) pages(main).getAdapter()).getItem(page).getView()
                .findViewById(R.id.fragment_order_list_mine_body_recyclerview);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_order_list_mine_title)).getText().toString();
    }

    /** Opens the filter of the shown page and picks an entry. */
    private static void filter(MainActivity main, int entry) {
        // The filter entries are looked up under the current page's view, not the activity, so the
        // filter has to be opened on the page that is shown.
        main.findViewById(R.id.fragment_order_list_mine_filtrate).performClick();
        View page = ((FragmentPagerAdapter) pages(main).getAdapter()).getItem(pages(main).getCurrentItem()).getView();
        page.findViewById(entry).performClick();
    }

    @Test
    public void thePublisherSeesHerOrdersByStateAndRemovesAnEndedOne() throws Exception {
        MainActivity main = myOrders(publisher);
        final RecyclerView published = list(main, 0);
        // All three published orders are listed, and the waits also require row 0 to be laid out
        // before its title is read.
        assertTrue(waitFor(() -> published.getAdapter().getItemCount() == 3 && row(published, 0) != null));
        assertEquals("搬沙发", title(published, 0));

        filter(main, R.id.fragment_order_list_mine_body_pop_ongoing);
        assertTrue(waitFor(() -> published.getAdapter().getItemCount() == 1 && row(published, 0) != null));
        assertEquals("修水管", title(published, 0));
        // Clicking the agreed order starts OrderStateActivity, with the order id passed under
        // ARG_ORDER_ID.
        row(published, 0).performClick();
        Intent state = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals(ongoing, state.getStringExtra("ARG_ORDER_ID"));

        filter(main, R.id.fragment_order_list_mine_body_pop_unfinished);
        // The unfinished filter narrows the list to the one cancelled order.
        assertTrue(waitFor(() -> published.getAdapter().getItemCount() == 1 && "搬沙发".equals(title(published, 0))));
        // the user swipes the ended order away and confirms
        ((OrderListMineBodyFragment) ((FragmentPagerAdapter) pages(main).getAdapter()).getItem(0)).onSwiped(0);
        clickInDialog("删除");

        // The row is gone from the adapter at once, while the server's listing may lag, so only
        // the server side is polled.
        assertEquals(0, published.getAdapter().getItemCount());
        assertTrue(waitFor(() -> listedState(ended, publisher, "1") == null));
        // The waiting order is still listed for the publisher with state "2", so deleting one
        // order leaves the others.
        assertEquals("2", listedState(waiting, publisher, "1"));
    }

    @Test
    public void theTakerSeesTheOrdersHeAskedToTake() throws Exception {
        MainActivity main = myOrders(taker);
        main.findViewById(R.id.fragment_order_list_mine_tab_right).performClick();
        // Tapping the right header tab moves the inner pager to page 1, the orders this user asked
        // to take.
        assertEquals(1, pages(main).getCurrentItem());
        final RecyclerView taken = list(main, 1);
        // The taker bid on two orders, so two rows are expected, with the agreed one at row 0. The
        // cancelled order never had a taker.
        assertTrue(waitFor(() -> taken.getAdapter().getItemCount() == 2 && row(taken, 0) != null));
        assertEquals("修水管", title(taken, 0));

        filter(main, R.id.fragment_order_list_mine_body_pop_apply);
        assertTrue(waitFor(() -> taken.getAdapter().getItemCount() == 1 && "打扫客厅".equals(title(taken, 0))));
        // The cancelled order is not listed for the taker under "2".
        assertNull(listedState(ended, taker, "2"));
    }
}
