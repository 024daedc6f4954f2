/* Stand-in for Google Play Services maps: the map's control switches, kept as told. */
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControlsEnabled;
    public boolean myLocationButtonEnabled;

    public void a(boolean zoomControls) {
        zoomControlsEnabled = zoomControls;
    }

    public void b(boolean myLocationButton) {
        myLocationButtonEnabled = myLocationButton;
    }
}
