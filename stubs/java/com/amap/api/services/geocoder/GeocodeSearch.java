/*
 * Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch), whose
 * remote server can't be reached here: it geocodes a name and reverse-geocodes a point against the
 * stand-in's small place list (com.amap.api.services.core.PlaceList) and answers on the main
 * thread through the listener, with AMap's success code 1000. Written from the app's callers.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** Coordinate system name the app passes with a reverse-geocode query. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Reverse geocode: the address of the nearest place and the places of its city, nearest first. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        List<PlaceList.Place> near = PlaceList.byDistance(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        PlaceList.Place nearest = near.get(0);
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceList.Place p : near) {
            if (p.city.equals(nearest.city)) pois.add(p.toPoiItem());
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.province, nearest.city,
                nearest.district, nearest.cityCode, nearest.adCode, nearest.address, pois));
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onRegeocodeSearched(result, PlaceList.SUCCESS);
            }
        });
    }

    /** Geocode: the places whose name, address, district or city holds the query's name. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        List<GeocodeAddress> addresses = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.search(query.getLocationName(), query.getCity())) {
            addresses.add(new GeocodeAddress(p));
        }
        final GeocodeResult result = new GeocodeResult(addresses);
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGeocodeSearched(result, PlaceList.SUCCESS);
            }
        });
    }
}
