/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.model.animation.ScaleAnimation: a marker's
 * scale from (fromX, fromY) to (toX, toY).
 */
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    private final float fromX, toX, fromY, toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }
}
