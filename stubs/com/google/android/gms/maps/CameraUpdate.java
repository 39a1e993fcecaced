/*
 * Stand-in for Google Maps for Android (play-services-maps), which no package registry here serves
 * and which draws through the Play services app on the phone. It draws no map; it keeps what the
 * code gives it so that a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
