/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.model.Marker: one marker the stand-in map
 * keeps (position, texts, icon, the app's object, z order, visibility, info window); nothing is
 * drawn.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {
    private static int nextId = 1;

    private final String id;
    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean flat;
    private boolean visible = true;
    private float zIndex;
    private Object object;
    private Animation animation;
    private boolean infoWindowShown;

    /** Made by the stand-in AMap, which lists it in owner. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        synchronized (Marker.class) {
            id = "Marker" + nextId++;
        }
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        flat = options.flat;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /** Puts the marker above all others of its map. */
    public void setToTop() {
        float top = zIndex;
        for (Marker m : owner) top = Math.max(top, m.zIndex);
        zIndex = top + 1;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so the animation ends at once. */
    public boolean startAnimation() {
        return animation != null;
    }

    public void showInfoWindow() {
        for (Marker m : owner) m.infoWindowShown = false;
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
