/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.LocationSource: what gives the stand-in map
 * its "my location" fixes. The map activates it when my-location is enabled and deactivates it
 * when the map is destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
