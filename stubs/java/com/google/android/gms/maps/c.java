/* Stand-in for Google Play Services maps: the map object. It draws nothing; it keeps its type, flags, markers and camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class c {
    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public int mapType = 1;
    public boolean trafficEnabled;
    public boolean myLocationEnabled;
    public boolean buildingsEnabled;
    public final List<Marker> markers = new ArrayList<Marker>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private final UiSettings uiSettings = new UiSettings();

    public void a(int type) {
        mapType = type;
    }

    public void a(boolean traffic) {
        trafficEnabled = traffic;
    }

    public void b(boolean myLocation) {
        myLocationEnabled = myLocation;
    }

    public void c(boolean buildings) {
        buildingsEnabled = buildings;
    }

    public UiSettings b() {
        return uiSettings;
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera at once. */
    public void a(b update) {
        camera = update.applyTo(camera);
    }

    /** Animates the camera: the stand-in moves it at once, then runs the callback if there is one. */
    public void a(b update, int durationMs, Runnable done) {
        a(update);
        if (done != null) {
            done.run();
        }
    }

    /** Animates the camera. */
    public void b(b update) {
        a(update);
    }
}
