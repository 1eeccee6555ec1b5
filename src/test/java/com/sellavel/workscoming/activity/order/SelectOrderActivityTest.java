package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.rowsShowing;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Browsing the orders to take, and filtering them by type, price, scope and time. */
@RunWith(RobolectricTestRunner.class)
public class SelectOrderActivityTest {

    private static final String NEAR = "37.00", FAR = "173.00";
    private static String viewer, nearId;

    @BeforeClass
    public static void orders() throws Exception {
        viewer = OrderCreateSupport.newUser();
        String publisher = OrderCreateSupport.newUser();
        // one order where the list looks from (SelectOrderActivity.DEFAULT_LOCATION), one 150 km away and two days old
        nearId = OrderCreateSupport.publish(publisher, "101", NEAR, "2031-1-1", 30.29571, 120.32896);
        String far = OrderCreateSupport.publish(publisher, "201", FAR, "2031-1-2", 31.23, 121.47);
        age(far, 2 * 86400000L);
    }

    @Test
    public void browsesOrdersAndFiltersThemByTypePriceScopeAndTime() throws Exception {
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), viewer);
        SelectOrderActivity activity = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_select_order_recyclerview);
        assertTrue(shown(list, true, true));

        filter(activity, R.id.activity_select_order_type, "维修安装", "家电维修");
        assertTrue(shown(list, false, true));
        filter(activity, R.id.activity_select_order_type, "全部", "全部");

        filter(activity, R.id.activity_select_order_price, "100元以下");
        assertTrue(shown(list, true, false));
        filter(activity, R.id.activity_select_order_price, "不限");
        assertTrue(shown(list, true, true));
        // the panel's own entry: a price with a decimal
        activity.findViewById(R.id.activity_select_order_price).performClick();
        ((TextView) activity.findViewById(R.id.fragment_select_order_price_filter_edit)).setText("12.5");
        ((TextView) activity.findViewById(R.id.fragment_select_order_price_filter_edit2)).setText("50");
        activity.findViewById(R.id.fragment_select_order_price_filter_btn).performClick();
        assertTrue(shown(list, true, false));
        assertTrue(OrderCreateSupport.shows(activity.findViewById(R.id.activity_select_order_price_text), "12.5-50"));
        filter(activity, R.id.activity_select_order_price, "不限");

        filter(activity, R.id.activity_select_order_scope, "1公里内");
        assertTrue(shown(list, true, false));
        // of the one order left, a first tap picks it on the map, a second opens it
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        assertEquals(nearId, OrderCreateSupport.started(activity, OrderDetailActivity.class).getStringExtra("ARG_ORDER_ID"));
        filter(activity, R.id.activity_select_order_scope, "不限");

        filter(activity, R.id.activity_select_order_time, "一天内");
        assertTrue(shown(list, true, false));
        filter(activity, R.id.activity_select_order_time, "不限");
        assertTrue(shown(list, true, true));
        // the panel's own entry: within so many hours
        activity.findViewById(R.id.activity_select_order_time).performClick();
        ((TextView) activity.findViewById(R.id.fragment_select_order_time_filter_edit)).setText("36");
        activity.findViewById(R.id.fragment_select_order_time_filter_btn).performClick();
        assertTrue(shown(list, true, false));
        assertTrue(OrderCreateSupport.shows(activity.findViewById(R.id.activity_select_order_time_text), "36小时"));
    }

    @Test
    public void locationFixesDoNotFetchTheShownPageAgain() throws Exception {
        // more than a page, which the other test's viewer doesn't see: they are its own
        for (int i = 0; i < 11; i++) {
            OrderCreateSupport.publish(viewer, "101", "9.00", "2031-1-1", 30.29571, 120.32896);
        }
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), OrderCreateSupport.newUser());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectOrderActivity activity = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_select_order_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        list.smoothScrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 10));
        int shown = list.getAdapter().getItemCount();
        // the location client reports a fix every two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(waitFor(() -> list.getAdapter().getItemCount() != shown));
    }

    /** Waits until the list shows the near order or not, and the far one or not. */
    private static boolean shown(RecyclerView list, boolean near, boolean far) throws Exception {
        return waitFor(() -> rowsShowing(list, NEAR) == (near ? 1 : 0) && rowsShowing(list, FAR) == (far ? 1 : 0));
    }

    /** Opens a filter's panel and taps the choices named so, one after the other, as a user does. */
    private static void filter(SelectOrderActivity activity, int tab, String... choices) throws Exception {
        activity.findViewById(tab).performClick();
        View panel = activity.findViewById(R.id.activity_select_order_screening_viewpager);
        for (String choice : choices) {
            assertTrue(choice, waitFor(() -> OrderCreateSupport.tap(panel, choice)));
        }
    }

    /** Makes a stored order older (the stand-in server has no way to date an order back). */
    @SuppressWarnings("unchecked")
    private static void age(String orderId, long millis) throws Exception {
        Field orders = Class.forName("server.Orders").getDeclaredField("ORDERS");
        orders.setAccessible(true);
        Object order = ((Map<String, Object>) orders.get(null)).get(orderId);
        Field created = order.getClass().getDeclaredField("created");
        created.setAccessible(true);
        created.setLong(order, created.getLong(order) - millis);
    }
}
