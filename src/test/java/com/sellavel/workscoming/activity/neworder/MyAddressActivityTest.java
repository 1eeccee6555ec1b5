/*
 * Checks the saved-addresses list. Deleting one address through its confirm dialog removes it both
 * from the screen and from the user's stored addresses. Tapping the remaining row then opens
 * EditMyAddressActivity for that address's id.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.rowsShowing;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The user's addresses: deleting one, and opening the other to edit it. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {

    @Test
    public void deletesOneAddressAndOpensTheOtherToEdit() throws Exception {
        String user = OrderCreateSupport.newUser();
        String home = OrderCreateSupport.address(user, "文三路", "3号楼201");
        OrderCreateSupport.address(user, "学院路", "科技园B座");
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myaddress_list);
        assertTrue(waitFor(() -> list.getChildCount() == 2));

        // row finds the item by its shown text, place then details. Delete first asks for
        // confirmation, and dialog_aler_enter accepts it.
        OrderCreateSupport.row(list, "学院路 科技园B座").findViewById(R.id.item_neworder_address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();
        // Waits for the 删除成功 message before checking that neither the screen nor the store still
        // holds the deleted address.
        assertTrue(waitFor(() -> OrderCreateSupport.says(activity, "删除成功")));
        assertEquals(0, rowsShowing(list, "学院路 科技园B座"));
        assertEquals(Collections.singletonList(home + ":文三路 3号楼201"), OrderCreateSupport.addresses(user));

        // Also waits for the child count to reach one, so the list has settled before the
        // remaining row is tapped.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        OrderCreateSupport.row(list, "文三路 3号楼201").findViewById(R.id.item_neworder_address_lay).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMyAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the address id under RESULT_ADD, the same extra
        // EditMyAddressActivityTest uses to open it.
        assertEquals(home, edit.getStringExtra(EditMyAddressActivity.RESULT_ADD));
    }
}
