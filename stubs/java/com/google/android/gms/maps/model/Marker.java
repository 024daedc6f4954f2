/* Stand-in for Google Play Services maps: a marker put on the map. */
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /** Shows the marker's info window (title and snippet). */
    public void a() {
        infoWindowShown = true;
    }
}
