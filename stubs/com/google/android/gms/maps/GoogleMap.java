/*
 * Stand-in for Google Maps for Android (play-services-maps), which no package registry here serves
 * and which draws through the Play services app on the phone. It draws no map; it keeps what the
 * code gives it so that a run can read it back.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings mUiSettings = new UiSettings();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private int mMapType;
    private boolean mMyLocationEnabled;
    private LatLng mCameraTarget;
    private float mCameraZoom;
    private OnMyLocationChangeListener mLocationChangeListener;
    private OnMyLocationButtonClickListener mLocationButtonClickListener;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.target;
        mCameraZoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * No location source stands behind the stand-in, so there is never a fix.
     */
    public Location getMyLocation() {
        return null;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mLocationButtonClickListener = listener;
    }

    /**
     * Keeps the marker until clear(). The real call returns a Marker, which the code never reads.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public void clear() {
        mMarkers.clear();
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }
}
