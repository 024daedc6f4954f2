/* Stand-in for Google Play Services maps: a camera update, made by the static methods and applied by the map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Updates are built at once here, while Play Services throws until its maps library has been
 * initialized.
 */
public final class b {
    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    private b(CameraPosition position, LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    public static b a(CameraPosition position) {
        return new b(position, null, null);
    }

    public static b a(LatLng target, float zoom) {
        return new b(null, target, zoom);
    }

    public static b a(float zoom) {
        return new b(null, null, zoom);
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
