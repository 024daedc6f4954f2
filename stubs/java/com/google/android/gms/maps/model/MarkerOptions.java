/* Stand-in for Google Play Services maps: what a marker is to show. */
package com.google.android.gms.maps.model;

/**
 * A null position is kept here, whereas Play Services rejects it with an IllegalArgumentException.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public String snippet;
    public boolean draggable;
    public float zIndex;
    public b icon;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions a(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions a(b icon) {
        this.icon = icon;
        return this;
    }
}
