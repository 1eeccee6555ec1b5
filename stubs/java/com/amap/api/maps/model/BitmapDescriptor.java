/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.model.BitmapDescriptor: a marker's icon, kept
 * as the drawable resource or the view it was made from (the stand-in map draws no markers).
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
