/* Stand-in for Google Play Services maps: builds a CameraPosition. */
package com.google.android.gms.maps.model;

public final class c {
    /**
     * Starts at 0,0; the library's builder throws when no target was set.
     */
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private float tilt;
    private float bearing;

    public c a(LatLng target) {
        this.target = target;
        return this;
    }

    public c a(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public c b(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public c c(float tilt) {
        this.tilt = tilt;
        return this;
    }

    public CameraPosition a() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }
}
