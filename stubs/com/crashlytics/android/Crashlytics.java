/*
 * Stand-in for Crashlytics, a crash-reporting service that no package registry here serves.
 * It reports nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * Starts crash reporting for the app; the stand-in does nothing.
     */
    public static void start(Context context) {
    }
}
