/*
 * Checks MapSelectActivity from the device location to the returned choice. The amap.location
 * system property sets the device position, fine-location permission is granted, the nearby list
 * fills for that city, and tapping a row returns it to the caller as an AddressNameBean with
 * RESULT_CODE. The @After method clears the property so it does not carry into later tests in the
 * same JVM.
 */
package com.sellavel.workscoming.activity.location;

import static com.sellavel.workscoming.activity.location.LocationTestSupport.row;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.says;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.map.AddressNameBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a place on the map: the device's location, its address and the places nearby. */
@RunWith(RobolectricTestRunner.class)
public class MapSelectActivityTest {

    @After
    public void backHome() {
        // System properties live for the whole JVM, so without this the next test would also see
        // the device in 宁波.
        System.clearProperty("amap.location");
    }

    @Test
    public void aPlaceNearTheLocatedDeviceIsReturned() throws Exception {
        // the device is at 市民广场 in 宁波; the map opens on its default place in 杭州 first
        System.setProperty("amap.location", "29.87245,121.54563");
        // Granted before the activity is set up, so the location request made while it starts is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
        final RecyclerView places = map.findViewById(R.id.activity_map_select_recyclerview);
        // Both conditions are needed: the message shows the location arrived, and the row shows
        // the nearby list has been filled for it.
        assertTrue(waitFor(() -> says(map, "定位完成") && row(places, "市民广场") != null));
        // the places of the located city, nearest first
        assertEquals(3, places.getAdapter().getItemCount());
        int first = ((LinearLayoutManager) places.getLayoutManager()).findFirstVisibleItemPosition();
        // Reading the name of the first visible row checks the nearest-first order.
        assertEquals("市民广场", ((TextView) places.getChildAt(first).findViewById(R.id.item_map_select_name)).getText().toString());

        row(places, "图书馆").performClick();
        // The screen answers its caller through setResult, so the code and intent are read from
        // the shadow rather than from a started activity.
        assertEquals(MapSelectActivity.RESULT_CODE, shadowOf(map).getResultCode());
        AddressNameBean chosen = (AddressNameBean) shadowOf(map).getResultIntent().getSerializableExtra(MapSelectActivity.ADDRESS);
        assertEquals("图书馆", chosen.address);
        assertEquals("宁波市海曙区文化示例路9号", chosen.detail);
        // AddressNameBean holds coordinates as strings, so they compare exactly as text, unlike
        // MapSearchBean's doubles.
        assertEquals("29.86876", chosen.latitude);
        assertEquals("121.55187", chosen.longitude);
        // Joining the three names checks all of them in one assertion; a wrong or empty part
        // changes the joined text.
        assertEquals("浙江省宁波市海曙区", chosen.provinceName + chosen.cityName + chosen.districtName);
    }
}
