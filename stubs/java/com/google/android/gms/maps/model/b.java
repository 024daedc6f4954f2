/* Stand-in for Google Play Services maps: a marker icon, drawn from an app drawable. */
package com.google.android.gms.maps.model;

public final class b {
    public final int resourceId;

    private b(int resourceId) {
        this.resourceId = resourceId;
    }

    public static b a(int resourceId) {
        return new b(resourceId);
    }
}
