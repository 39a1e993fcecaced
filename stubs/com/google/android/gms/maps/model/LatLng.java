/*
 * Stand-in for Google Maps for Android (play-services-maps), which no package registry here serves
 * and which draws through the Play services app on the phone. It draws no map; it keeps what the
 * code gives it so that a run can read it back.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
