/*
 * Checks that editing one saved address stores the place picked on the map together with the
 * details typed, and leaves the user's other address as it was. Each test makes a user with saved
 * addresses and opens EditMyAddressActivity with one address's id under RESULT_ADD. After its
 * stored details load, the test plays back a MapSelectActivity result and saves through the menu.
 * It then reads the stored addresses back through OrderCreateSupport.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.MapSelectActivity;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;
import com.sellavel.workscoming.bean.map.AddressNameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Changing one of the user's two addresses: a new place on the map and new details. */
@RunWith(RobolectricTestRunner.class)
public class EditMyAddressActivityTest {

    @Test
    public void changesTheAddressToTheNewPlaceAndDetails() throws Exception {
        String user = OrderCreateSupport.newUser();
        // address returns the new address's id. That id is what RESULT_ADD carries, and it
        // prefixes each entry that addresses returns.
        String home = OrderCreateSupport.address(user, "文三路", "3号楼201");
        String office = OrderCreateSupport.address(user, "学院路", "科技园B座");
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMyAddressActivity.class)
                .putExtra(EditMyAddressActivity.RESULT_ADD, office);
        EditMyAddressActivity activity = Robolectric.buildActivity(EditMyAddressActivity.class, intent).setup().get();
        TextView detail = activity.findViewById(R.id.content_create_newdetile_edit_address_detile);
        // Waits for the stored details to show, so the screen holds the loaded address before the
        // test changes it.
        assertTrue(waitFor(() -> "科技园B座".equals(detail.getText().toString())));

        activity.findViewById(R.id.content_create_neworder_editAddress_mapaddress_layout).performClick();
        // The map is opened for a result; Robolectric only records it, so the test plays back the
        // answer itself.
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapSelectActivity.class.getName(), map.getComponent().getClassName());
        AddressNameBean place = new AddressNameBean("1", "文一路", "浙大科技园", "120.12", "30.29", "浙江省", "杭州市", "西湖区");
        // The place comes back under the ADDRESS extra with request code 23413. The label then
        // shows the constructor's third field followed by its second in parentheses.
        shadowOf(activity).receiveResult(map, 23413, new Intent().putExtra("ADDRESS", place));
        assertTrue(OrderCreateSupport.shows(activity.findViewById(R.id.content_create_neworder_edidaddress_mapaddress),
                "浙大科技园(文一路)"));
        // the details typed after the place came back are the ones sent
        detail.setText("科技园C座");
        shadowOf(activity).clickMenuItem(R.id.menu_edit_addaddress);

        // Saving finishes the screen, and only after that are the stored addresses read.
        assertTrue(waitFor(activity::isFinishing));
        // Entries read as id, colon, place, then details, in the order added; home keeps its
        // original place and details.
        assertEquals(Arrays.asList(home + ":文三路 3号楼201", office + ":浙大科技园(文一路) 科技园C座"),
                OrderCreateSupport.addresses(user));
    }

    @Test
    public void detailsTypedBeforeGoingToTheMapAreKept() throws Exception {
        String user = OrderCreateSupport.newUser();
        String office = OrderCreateSupport.address(user, "学院路", "科技园B座");
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMyAddressActivity.class)
                .putExtra(EditMyAddressActivity.RESULT_ADD, office);
        ActivityController<EditMyAddressActivity> controller = Robolectric.buildActivity(EditMyAddressActivity.class, intent).setup();
        EditMyAddressActivity activity = controller.get();
        TextView detail = activity.findViewById(R.id.content_create_newdetile_edit_address_detile);
        assertTrue(waitFor(() -> "科技园B座".equals(detail.getText().toString())));

        detail.setText("科技园C座");
        activity.findViewById(R.id.content_create_neworder_editAddress_mapaddress_layout).performClick();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Stops the screen as if it had gone behind the map before the result comes back.
        // restart().resume() then runs onRestart and onResume, as a real return would.
        controller.pause().stop();
        AddressNameBean place = new AddressNameBean("1", "文一路", "浙大科技园", "120.12", "30.29", "浙江省", "杭州市", "西湖区");
        shadowOf(activity).receiveResult(map, 23413, new Intent().putExtra("ADDRESS", place));
        controller.restart().resume();
        OrderCreateSupport.settle(); // coming back from the map must not reload the typed details away
        shadowOf(activity).clickMenuItem(R.id.menu_edit_addaddress);

        assertTrue(waitFor(activity::isFinishing));
        // Only the place has changed; the details keep what was typed before the map was opened.
        assertEquals(Arrays.asList(office + ":浙大科技园(文一路) 科技园C座"), OrderCreateSupport.addresses(user));
    }
}
