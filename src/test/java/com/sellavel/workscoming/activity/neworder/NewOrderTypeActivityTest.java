/*
 * Drives the order-type screen against the server started for the class. A group is tapped, then
 * one of its types, and the screen must open newCreateOrderActivity with that type's name and id
 * as extras.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.tap;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellavel.workscoming.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Picking the type of a new order from the catalogue's groups. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTypeActivityTest {

    /**
     * Started once for the class, before any activity asks it for the catalogue.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void picksATypeOfAGroupAndOpensTheOrderForm() throws Exception {
        newOrderTypeActivity activity = Robolectric.buildActivity(newOrderTypeActivity.class).setup().get();
        View groups = activity.findViewById(R.id.content_neworder_type_recyclerview_title);
        View types = activity.findViewById(R.id.content_neworder_type_recyclerview_sub);

        // tap returns false until the text is shown, so waitFor retries while the groups load; the
        // types are then awaited the same way.
        assertTrue(waitFor(() -> tap(groups, "维修安装")));
        assertTrue(waitFor(() -> tap(types, "家电维修")));

        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(newCreateOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("家电维修", form.getStringExtra(newOrderTypeActivity.EXTRA_TYPE_NAME));
        assertEquals("201", form.getStringExtra(newOrderTypeActivity.EXTRA_TYPE_ID));
    }
}
