/*
 * Part of the stand-in for the AMap (Gaode) SDK, which can't run here (its search is a remote
 * server, its location a device): the small list of places that the stand-in's geocoding,
 * reverse geocoding, input tips, POI search and location client answer from. The places are data,
 * read from the class-path resource amap/places.json (stubs/resources). Not an SDK class.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

    /** AMap's success code, as the app's listeners check it. */
    public static final int SUCCESS = 1000;

    public static final class Place {
        public final String id, name, address, province, city, district, cityCode, adCode;
        public final double latitude, longitude;

        Place(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            address = o.optString("address");
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            cityCode = o.optString("citycode");
            adCode = o.optString("adcode");
            latitude = o.optDouble("lat");
            longitude = o.optDouble("lng");
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, new LatLonPoint(latitude, longitude), name, address, province, city, district);
        }
    }

    private static List<Place> places;
    private static Handler handler;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("amap/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) list.add(new Place(array.getJSONObject(i)));
            } catch (Exception e) {
                throw new IllegalStateException("amap/places.json can't be read", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Places sorted by distance from the point, nearest first. */
    public static List<Place> byDistance(final double lat, final double lng) {
        List<Place> list = new ArrayList<>(all());
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude), distance(lat, lng, b.latitude, b.longitude));
            }
        });
        return list;
    }

    /**
     * Places whose name, address, district or city holds the keyword (an empty keyword matches
     * all), limited to the given city (by name, city code or ad code) when one is given.
     */
    public static List<Place> search(String keyword, String city) {
        List<Place> result = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        for (Place p : all()) {
            if (city != null && city.length() > 0 && !(p.city.contains(city) || city.contains(p.city)
                    || city.equals(p.cityCode) || city.equals(p.adCode))) {
                continue;
            }
            if (k.isEmpty() || p.name.contains(k) || p.address.contains(k) || p.district.contains(k) || p.city.contains(k)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Runs the answer on the main thread, after the caller's request returns. */
    public static void answer(Runnable runnable) {
        synchronized (PlaceList.class) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
