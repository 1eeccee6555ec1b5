/*
 * Drives MapSearchActivity through Robolectric. In the first test, typing into the search field
 * fills the address list with matching places, and tapping a row starts NewAddOrderAddressActivity
 * with the chosen place as a serialized MapSearchBean. In the second, tapping the dismiss control
 * with nothing typed only raises a prompt. Each test builds its own activity and reads the screen
 * through LocationTestSupport's waiting and view-searching helpers.
 */
package com.sellavel.workscoming.activity.location;

import static com.sellavel.workscoming.activity.location.LocationTestSupport.idle;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.row;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.says;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.NewAddOrderAddressActivity;
import com.sellavel.workscoming.bean.city.MapSearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching an address by its name as it is typed; an empty search. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    @Test
    public void aTypedNameOffersThePlacesThatHoldItAndOneIsTaken() throws Exception {
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        // Kept final so the wait lambda below can read the adapter each time the looper and
        // network advance.
        final RecyclerView places = search.findViewById(R.id.map_address_list);
        ((EditText) search.findViewById(R.id.map_address_search)).setText("广场");
        // 中心广场 in 杭州 and 市民广场 in 宁波
        assertTrue(waitFor(() -> places.getAdapter().getItemCount() == 2 && row(places, "市民广场") != null));

        // row scans only the list's laid-out children, so the match must be on screen; the wait
        // above already proved it was.
        row(places, "市民广场").performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(NewAddOrderAddressActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read under the activity's own SEARCHS key, so the test and the screen share
        // one name; the 1e-6 tolerance below absorbs double rounding.
        MapSearchBean place = (MapSearchBean) next.getSerializableExtra(MapSearchActivity.SEARCHS);
        assertEquals(29.87245, place.latitude, 1e-6);
        assertEquals(121.54563, place.longitude, 1e-6);
    }

    @Test
    public void anEmptySearchAsksForAPlaceAndSearchesNothing() throws Exception {
        final MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        RecyclerView places = search.findViewById(R.id.map_address_list);
        search.findViewById(R.id.map_address_dismiss).performClick();
        assertTrue(waitFor(() -> says(search, "请选择搜索地点")));
        // Running a further second of delayed main-looper work means an item count of zero shows
        // no lookup was made, not one still pending.
        idle(1000);
        assertEquals(0, places.getAdapter().getItemCount());
        // getNextStartedActivity gives null when no intent was queued, so no screen was opened.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
