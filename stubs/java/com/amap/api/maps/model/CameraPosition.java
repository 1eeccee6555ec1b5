/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.model.CameraPosition: where the stand-in map's
 * camera looks (its centre and zoom level).
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
