/*
 * Stand-in for Google Maps for Android (play-services-maps), which no package registry here serves
 * and which draws through the Play services app on the phone. It draws no map; it keeps what the
 * code gives it so that a run can read it back.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mZoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

}
