/*
 * Checks the address picker against a server holding two addresses of a freshly made user. Tapping
 * one hands its id and text back as the activity's result. Deleting one through its confirm dialog
 * removes it from the list and from the server. The setup waits until each address shows in
 * exactly one row, since the list arrives asynchronously.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.rowsShowing;
import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.NewOrderAddressChoseBean;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Choosing one of the user's two addresses for an order, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderAddressChoseActivityTest {

    /**
     * The test user's id, and the id the server gave the second address, which the chosen result
     * must carry back.
     */
    private String user, office;
    private NewOrderAddressChoseActivity activity;
    private RecyclerView list;

    @Before
    public void twoAddresses() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.address(user, "文三路", "3号楼201");
        office = OrderCreateSupport.address(user, "学院路", "科技园B座");
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        activity = Robolectric.buildActivity(NewOrderAddressChoseActivity.class).setup().get();
        list = activity.findViewById(R.id.content_neworder_address_chose_recyclerview);
        // rowsShowing binds a fresh row for each adapter item, so this waits for the data itself;
        // requiring exactly 1 also rules out a doubled list.
        assertTrue(waitFor(() -> rowsShowing(list, "文三路 3号楼201") == 1 && rowsShowing(list, "学院路 科技园B座") == 1));
        OrderCreateSupport.settle(); // the list is asked for twice (onCreate, onResume): both answers come in
    }

    @Test
    public void givesTheChosenAddressBack() throws Exception {
        // row searches the laid-out children, so the tap lands on a row that is actually on
        // screen.
        OrderCreateSupport.row(list, "学院路 科技园B座").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(NewOrderAddressChoseActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        NewOrderAddressChoseBean chosen = (NewOrderAddressChoseBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(NewOrderAddressChoseActivity.ADDRESS);
        assertEquals(office, chosen.address_Id);
        assertEquals("学院路 科技园B座", chosen.address_Detile);
    }

    @Test
    public void deletesAnAddress() throws Exception {
        OrderCreateSupport.row(list, "文三路 3号楼201").findViewById(R.id.item_neworder_address_delete).performClick();
        // The delete is sent only after the dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();

        assertTrue(waitFor(() -> OrderCreateSupport.says(activity, "删除成功")));
        assertEquals(0, rowsShowing(list, "文三路 3号楼201"));
        // Reading the server's list shows the delete reached the server and not just the adapter;
        // only the office entry is left.
        assertEquals(Collections.singletonList(office + ":学院路 科技园B座"), OrderCreateSupport.addresses(user));
    }
}
