/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.model.animation.Animation: a marker animation
 * (the stand-in map keeps it and draws nothing).
 */
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
