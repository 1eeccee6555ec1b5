/*
 * Checks that searching OrderTypeActivity's type list by name narrows what is shown, and that
 * tapping a match finishes the screen with that type as its result. The list comes from the
 * catalogue that the server started here serves. The helpers come from OrderCreateSupport.
 */
package com.sellavel.workscoming.activity.order;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.tap;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Picking an order's type by searching the catalogue's type names. */
@RunWith(RobolectricTestRunner.class)
public class OrderTypeActivityTest {

    /**
     * Started once for the class; the activity asks this server for its type catalogue as soon as
     * it is set up.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void searchesATypeAndGivesItBack() throws Exception {
        OrderTypeActivity activity = Robolectric.buildActivity(OrderTypeActivity.class).setup().get();
        View types = activity.findViewById(R.id.content_order_type_recyclerview_sub);
        // Waits for the catalogue to load before typing, so the search runs over a filled list.
        assertTrue(waitFor(() -> OrderCreateSupport.shows(types, "日常保洁")));

        ((TextView) activity.findViewById(R.id.content_order_type_search)).setText("维修");
        // Because && short-circuits, the tap is attempted only on polls where "日常保洁" has already
        // been filtered out.
        assertTrue(waitFor(() -> !OrderCreateSupport.shows(types, "日常保洁") && tap(types, "家电维修")));

        assertTrue(activity.isFinishing());
        // The result is sent with the activity's own RESULT_CODE, and the chosen type travels as a
        // serializable extra under RESULT_BEAN.
        assertEquals(OrderTypeActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        OrderTypeSubtitleBean type = (OrderTypeSubtitleBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(OrderTypeActivity.RESULT_BEAN);
        assertEquals("201", type.id);
        assertEquals("家电维修", type.name);
    }
}
