/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery (not runnable
 * here): a place name to geocode, within a city (empty: any city).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
