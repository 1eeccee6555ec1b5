/*
 * Shows that WeatherActivity uses the city and district kept in the app's preferences. The test
 * stores a place, opens the screen, and waits for the temperature text to fill from the server. It
 * then reads the title, the current reading, the day's range and the forecast rows. It does this
 * for two cities in one test, so matching different numbers proves the screen follows the stored
 * city.
 */
package com.sellavel.workscoming.activity.location;

import static com.sellavel.workscoming.activity.location.LocationTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.WeatherActivity;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The weather of the city the app keeps as the user's. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /**
     * Runs once for the whole class, so the server is up before any activity here makes a request.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static WeatherActivity weatherIn(String city, String district) throws Exception {
        // Stored before the activity is built, so setup already sees the city and district.
        SharedPreferencesUtils.putCityName(RuntimeEnvironment.getApplication(), city);
        SharedPreferencesUtils.putDistrictName(RuntimeEnvironment.getApplication(), district);
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final TextView temperature = weather.findViewById(R.id.activity_weather_temperature);
        // The temperature view is empty until the answer arrives, so a non-empty text marks a
        // filled screen.
        assertTrue(waitFor(() -> temperature.length() > 0));
        return weather;
    }

    @Test
    public void eachCityShowsItsOwnWeather() throws Exception {
        WeatherActivity hangzhou = weatherIn("杭州市", "西湖区");
        assertEquals("杭州市西湖区", hangzhou.getSupportActionBar().getTitle().toString());
        assertEquals("18", ((TextView) hangzhou.findViewById(R.id.activity_weather_temperature)).getText().toString());
        assertEquals("22℃~14℃ 多云", ((TextView) hangzhou.findViewById(R.id.activity_weather_weather)).getText().toString());
        // Three child views in the days container, one for each forecast row the server's answer
        // supplies.
        assertEquals(3, ((LinearLayout) hangzhou.findViewById(R.id.activity_weather_days)).getChildCount());

        // A second activity over updated preferences: its different numbers prove the stored
        // place, not the earlier screen, drives the request.
        WeatherActivity beijing = weatherIn("北京市", "朝阳区");
        assertEquals("12", ((TextView) beijing.findViewById(R.id.activity_weather_temperature)).getText().toString());
        assertEquals("17℃~3℃ 晴", ((TextView) beijing.findViewById(R.id.activity_weather_weather)).getText().toString());
    }
}
