/*
 * Holds the given CarteView and a last-update time that starts at zero.
 */
package com.obrovel.earthview;

class CarteLocationCallbacks implements com.google.android.gms.location.d {
    final CarteView view;
    private long lastUpdateTime;
    
    CarteLocationCallbacks(CarteView v) {
        view=v;
        lastUpdateTime=0;
    }    
}
