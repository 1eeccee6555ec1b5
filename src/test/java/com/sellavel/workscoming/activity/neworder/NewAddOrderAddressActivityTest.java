/*
 * Checks saving a new address on NewAddOrderAddressActivity when it is opened with a place picked
 * in the place search. A typed detail is stored with the place, and the screen finishes with
 * result code 11. An empty detail is refused on the field and nothing is stored. Before each test,
 * pickedPlace signs in a fresh user, builds the screen from a MapSearchBean and finds its detail
 * field.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.order.OrderCreateSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sellavel.workscoming.activity.location.MapSearchActivity;
import com.sellavel.workscoming.activity.order.OrderCreateSupport;
import com.sellavel.workscoming.bean.city.MapSearchBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Adding an address: the place picked in the place search, then its details. */
@RunWith(RobolectricTestRunner.class)
public class NewAddOrderAddressActivityTest {

    /**
     * Id of the save item in the screen's options menu, passed to clickMenuItem.
     */
    private static final int SAVE = 1;
    private String user;
    private NewAddOrderAddressActivity activity;
    private EditText detail;

    @Before
    public void pickedPlace() throws Exception {
        user = OrderCreateSupport.newUser();
        OrderCreateSupport.signIn(RuntimeEnvironment.getApplication(), user);
        MapSearchBean place = new MapSearchBean();
        place.title = "西溪湿地";
        place.snippet = "天目山路518号";
        place.Province = "浙江省";
        place.City = "杭州市";
        place.District = "西湖区";
        place.latitude = 30.27;
        place.longitude = 120.06;
        // as MapSearchActivity opens this screen with the place picked
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddOrderAddressActivity.class)
                .putExtra(MapSearchActivity.SEARCHS, place);
        activity = Robolectric.buildActivity(NewAddOrderAddressActivity.class, intent).setup().get();
        detail = findEdit();
    }

    @Test
    public void savesTheAddress() throws Exception {
        // The place shows as its title followed by its snippet in parentheses.
        assertTrue(OrderCreateSupport.shows(activity.getWindow().getDecorView(), "西溪湿地(天目山路518号)"));
        detail.setText("游客中心");
        shadowOf(activity).clickMenuItem(SAVE);

        assertTrue(waitFor(activity::isFinishing));
        // 11 is the result code the screen sets after a successful save.
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals(1, OrderCreateSupport.addresses(user).size());
        // Only the end of the entry is checked, because it starts with the new address's id, which
        // the test never learns.
        assertTrue(OrderCreateSupport.addresses(user).get(0).endsWith(":西溪湿地(天目山路518号) 游客中心"));
    }

    @Test
    public void anEmptyDetailIsRefusedAndNothingIsSent() throws Exception {
        shadowOf(activity).clickMenuItem(SAVE);

        // String.valueOf turns a null error into the text null, so a missing error fails the
        // comparison instead of throwing.
        assertEquals("请填写详细地址", String.valueOf(detail.getError()));
        // Settles before reading, so a save that was wrongly sent would have had time to be
        // stored.
        OrderCreateSupport.settle();
        assertEquals(Collections.emptyList(), OrderCreateSupport.addresses(user));
    }

    /** The detail field of the screen, which builds its views in code. */
    private EditText findEdit() {
        // The content frame's first child is taken as the screen's root. Only its direct children
        // are searched, and the first EditText among them is the detail field.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                return (EditText) root.getChildAt(i);
            }
        }
        throw new AssertionError("no detail field");
    }
}
