/*
 * Holds the given CarteView; its one overriding method ignores the argument it receives.
 */
package com.obrovel.earthview;

class CarteConnectionCallbacks implements com.google.android.gms.common.api.d {
    final CarteView view;
    CarteConnectionCallbacks(CarteView v) {
        view=v;
    }
    
    @Override
    public void a(com.google.android.gms.common.a result) {
    }
}
