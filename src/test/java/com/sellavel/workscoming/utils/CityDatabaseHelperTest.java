/*
 * Robolectric test of CityDatabaseHelper against the app's real SQLite store in a fresh test
 * application. It inserts four hot cities, two ordinary cities and two counties under one city,
 * then reads them back. The reads cover the hot-city rows, the full city list with counties
 * attached, the county lookup, the letter search and the delete-all count.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.bean.city.HotCityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseHelperTest {

    @Test
    public void keepsCitiesApartByHotAndFindsThemByLettersInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        for (String hot : new String[]{"Beijing", "Shanghai", "Guangzhou", "Shenzhen"}) {
            // The initial passed is the city name's first character; the last argument marks it as
            // hot.
            CityDatabaseHelper.addCity(context, hot.substring(0, 1), hot, true);
        }
        // The returned row id is what ties the counties added next to this city.
        long wuhan = CityDatabaseHelper.addCity(context, "w", "Wuhan", false);
        CityDatabaseHelper.addCity(context, "c", "Chengdu", false);
        CityDatabaseHelper.addCounty(context, wuhan, "Jiangan");
        CityDatabaseHelper.addCounty(context, wuhan, "Hongshan");

        // four hot cities make a full row of three and a row of one
        ArrayList<HotCityBean> hotRows = CityDatabaseHelper.selectHotCity(context);
        assertEquals(2, hotRows.size());

        ArrayList<CityBean> all = CityDatabaseHelper.selectAllCity(context);
        // Only the two non-hot cities appear; the hot ones are kept apart.
        assertEquals(2, all.size());
        // The order of the returned cities is not relied on, so Wuhan is picked by name.
        CityBean first = all.get(0).cityName.equals("Wuhan") ? all.get(0) : all.get(1);
        assertEquals(2, first.countyList.size());
        // selectCounty takes an int id, so the long row id is narrowed; small ids in a fresh
        // database fit.
        assertEquals(2, CityDatabaseHelper.selectCounty(context, (int) wuhan).size());

        // "wh" matches W...h... and not the hot cities
        ArrayList<CityBean> found = CityDatabaseHelper.searchCity(context, "wh");
        assertEquals(1, found.size());
        assertEquals("Wuhan", found.get(0).cityName);

        // Eight rows are removed: four hot cities, two ordinary cities and two counties, so
        // counties are counted in the total.
        assertEquals(8, CityDatabaseHelper.delAll(context));
        assertEquals(0, CityDatabaseHelper.selectCity(context).size());
    }
}
