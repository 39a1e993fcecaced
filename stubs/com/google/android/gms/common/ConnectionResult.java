/*
 * Stand-in for Google Play services' ConnectionResult: the Play services app on the phone cannot
 * be had here. Only the constant the code reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
