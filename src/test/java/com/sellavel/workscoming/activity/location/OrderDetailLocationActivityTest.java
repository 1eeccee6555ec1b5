/*
 * Opens OrderDetailLocationActivity with an order's coordinates, address and title as string
 * extras. It then inspects the AMap behind the screen's MapView: the camera should centre on the
 * order, one marker should stand on it, and the device's own location should arrive. Tapping the
 * navigation button with no AMap app installed ends in a toast. The helper kept reads AMap's
 * private fields by name, so the test depends on those field names.
 */
package com.sellavel.workscoming.activity.location;

import static com.sellavel.workscoming.activity.location.LocationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.sellavel.workscoming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** An order's location on the map, beside the user's own. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailLocationActivityTest {

    @Test
    public void theOrderIsMarkedWhereItIsAndTheUserWhereSheIs() throws Exception {
        // Granted before setup so the screen may ask for the device's location while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailLocationActivity.class)
                .putExtra(OrderDetailLocationActivity.ARG_LATITUDE, "29.86876")
                .putExtra(OrderDetailLocationActivity.ARG_LONGITUDE, "121.55187")
                .putExtra(OrderDetailLocationActivity.ARG_ADDRESS, "宁波市海曙区文化示例路9号")
                .putExtra(OrderDetailLocationActivity.ARG_TITLE, "图书馆");
        OrderDetailLocationActivity screen = Robolectric.buildActivity(OrderDetailLocationActivity.class, intent).setup().get();
        assertEquals("图书馆", screen.getSupportActionBar().getTitle().toString());

        // the stand-in map draws nothing: what it shows is read from what it keeps
        final AMap map = ((MapView) screen.findViewById(R.id.taskDetail_location_map)).getMap();
        // The device location arrives asynchronously; waiting for it also gives the camera and
        // marker time to be set before they are read.
        assertTrue(waitFor(() -> kept(map, "myLocation") != null));
        CameraPosition camera = kept(map, "camera");
        assertEquals(29.86876, camera.target.latitude, 1e-6);
        assertEquals(121.55187, camera.target.longitude, 1e-6);
        List<Marker> markers = kept(map, "markers");
        // Only the order has a marker; the user's position is held separately in myLocation.
        assertEquals(1, markers.size());
        assertEquals(121.55187, markers.get(0).getPosition().longitude, 1e-6);
        // the device is at the stand-in's default place, 中心广场 in 杭州
        Location me = kept(map, "myLocation");
        // The expected latitude differs from the order's 29.86876, so this tells the device's
        // place apart from the order's.
        assertEquals(30.29571, me.getLatitude(), 1e-6);

        // no AMap app to navigate with on this device
        screen.findViewById(R.id.activity_task_detail_location_fab).performClick();
        // getTextOfLatestToast gives the last toast shown, so the tap must have raised this one.
        assertEquals("您的手机上没有安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The cast to T is unchecked: a wrong type at a call site fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T> T kept(AMap map, String field) throws Exception {
        // getDeclaredField sees only fields declared on AMap itself and throws
        // NoSuchFieldException for an unknown name.
        Field f = AMap.class.getDeclaredField(field);
        // The fields are private; without this, get throws IllegalAccessException.
        f.setAccessible(true);
        return (T) f.get(map);
    }
}
