/*
 * Each test first runs the app's start so DataService fetches the city list from StandInServer
 * into CityDatabaseHelper. Then AuthenticationActivity's native-place field starts
 * CitySelectActivity for result. The tests choose a city by location, a hot city, the index bar or
 * a search, pick a county in the dialog that follows, and pass the picker's result back by hand to
 * read what the asking screen shows. The database is emptied after each test. The last test opens
 * the picker from the home tab and checks the stored city instead.
 */
package com.sellavel.workscoming.activity.location;

import static com.sellavel.workscoming.activity.location.LocationTestSupport.idle;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.row;
import static com.sellavel.workscoming.activity.location.LocationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.home.StartActivity;
import com.sellavel.workscoming.activity.user.AuthenticationActivity;
import com.sellavel.workscoming.service.DataService;
import com.sellavel.workscoming.utils.CityDatabaseHelper;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.StandInSetup;

/**
 * Choosing a city for the screen that asks (the certification's native place): the located city,
 * a hot city, a city found by its initial; the city list is the one the app fetched at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    /**
     * asking and request are kept so chosen() can return the picker's result to the screen that
     * started it.
     */
    private AuthenticationActivity asking;
    private Intent request;
    private CitySelectActivity select;
    private RecyclerView list;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class. Every request of the app and of the tests goes to this
        // server.
        StandInServer.start();
    }

    @Before
    public void openTheCityList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start asks DataService for the city list, which keeps it in CityDatabaseHelper
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen only starts DataService, and Robolectric does not run started services.
        // So the service is built and its command run by hand.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(DataService.class, update).create().startCommand(0, 1);
        // A non-empty stored CityViersion marks that the fetched list has been kept.
        assertTrue(waitFor(() -> !SharedPreferencesUtils.get(app, DataService.CityViersion, "").isEmpty()));
        start.finish();

        asking = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        asking.findViewById(R.id.activity_authentication_nativeplace).performClick();
        request = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals(CitySelectActivity.class.getName(), request.getComponent().getClassName());
        select = Robolectric.buildActivity(CitySelectActivity.class, request).setup().get();
        list = select.findViewById(R.id.content_city_select_recyclerview);
        // 当前城市, the located row, 热门城市, one row of hot cities, then B 北京市, H 杭州市, N 宁波市
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
    }

    /** The city list is kept in a database the process holds open: it is emptied for the tests that follow. */
    @After
    public void emptyTheCityList() {
        CityDatabaseHelper.delAll(RuntimeEnvironment.getApplication());
    }

    /** The city and county the list returned, as the asking screen shows them. */
    private String chosen() {
        // The picker closes itself once a county is chosen. Its result code and intent are
        // delivered by hand, and the asking screen shows city and county joined, for example
        // 杭州市上城区.
        assertTrue(select.isFinishing());
        shadowOf(asking).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return ((TextView) asking.findViewById(R.id.activity_authentication_nativeplace)).getText().toString();
    }

    /** Picks a county in the dialog the city opened. */
    private void county(String name) throws Exception {
        final RecyclerView counties = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_county_select_recyclerview);
        // The counties are fetched after the city is tapped, so the row is waited for.
        assertTrue(waitFor(() -> row(counties, name) != null));
        row(counties, name).performClick();
    }

    @Test
    public void theLocatedCity() throws Exception {
        // Location is granted so the 重新定位 row can locate the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row(list, "重新定位").findViewById(R.id.item_city_select_hot_1).performClick();
        // the device is at the first place of the stand-in's list: 杭州市上城区
        assertTrue(waitFor(() -> row(list, "上城区") != null));
        row(list, "上城区").findViewById(R.id.item_city_select_hot_1).performClick();
        assertEquals("杭州市上城区", chosen());
    }

    @Test
    public void aHotCity() throws Exception {
        View hot = row(list, "北京市");
        assertNotNull(hot);
        // Slot 1 of the row being 杭州市 shows that the hot-city row was found. 北京市 is its second
        // slot, which is tapped next.
        assertEquals("杭州市", ((TextView) hot.findViewById(R.id.item_city_select_hot_text_1)).getText().toString());
        hot.findViewById(R.id.item_city_select_hot_2).performClick();
        county("朝阳区");
        assertEquals("北京市朝阳区", chosen());
    }

    @Test
    public void aCityByItsInitial() throws Exception {
        // the index bar: # then A to Z; N is the 15th of 27 slots
        View index = select.findViewById(R.id.content_city_select_index);
        TextView letter = select.findViewById(R.id.content_city_select_dialog);
        long t = SystemClock.uptimeMillis();
        // Aims at the centre of slot 15 (index 14) of 27. For example, with a 540-pixel bar, y is
        // 290, inside that slot's band of 280 to 300.
        float y = index.getHeight() * 14.5f / 27;
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("N", letter.getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
        // The letter popup hides only after time passes, so the looper is run for a second before
        // its visibility is checked.
        idle(1000);
        assertEquals(View.GONE, letter.getVisibility());
        row(list, "宁波市").performClick();
        county("鄞州区");
        assertEquals("宁波市鄞州区", chosen());
    }

    @Test
    public void aCitySearchedByItsName() throws Exception {
        ((EditText) select.findViewById(R.id.content_city_select_search)).setText("宁波");
        TextView button = select.findViewById(R.id.content_city_select_search_btn);
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        // The search narrows the list to the single matching city.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, "宁波市") != null));
        row(list, "宁波市").performClick();
        county("海曙区");
        assertEquals("宁波市海曙区", chosen());
    }

    @Test
    public void theHomeTabsCityTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSetup.signIn(app, "小城");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_home_loc_text).performClick();
        ShadowActivity.IntentForResult home = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), home.intent.getComponent().getClassName());
        // the stored province, city and district: where the device was located
        assertEquals("浙江省", SharedPreferencesUtils.getProvinceName(app));
        // The home screen passes the located city and county as extras. Joined, they must give the
        // stored location.
        assertEquals("杭州市上城区", home.intent.getStringExtra(CitySelectActivity.LOCATION_CITY)
                + home.intent.getStringExtra(CitySelectActivity.LOCATION_COUNTY));

        select = Robolectric.buildActivity(CitySelectActivity.class, home.intent).setup().get();
        list = select.findViewById(R.id.content_city_select_recyclerview);
        assertTrue(waitFor(() -> row(list, "北京市") != null));
        row(list, "北京市").findViewById(R.id.item_city_select_hot_2).performClick();
        county("朝阳区");
        // The result goes back to the main screen. Its title then shows the county, and the stored
        // city name becomes the chosen city.
        shadowOf(main).receiveResult(home.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("朝阳区", ((TextView) main.findViewById(R.id.fragment_home_loc_text)).getText().toString());
        assertEquals("北京市", SharedPreferencesUtils.getCityName(app));
    }
}
