/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress (not runnable
 * here): one address found by geocoding, from the stand-in's place list.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

public class GeocodeAddress {
    private final PlaceList.Place place;

    public GeocodeAddress(PlaceList.Place place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getFormatAddress() {
        return place.province + place.city + place.address.replaceFirst("^" + place.city, "");
    }

    public String getDistrict() {
        return place.district;
    }

    public String getCity() {
        return place.city;
    }
}
