/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.CameraUpdate: a change of the stand-in map's
 * camera (a new centre, a new zoom, or both).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
