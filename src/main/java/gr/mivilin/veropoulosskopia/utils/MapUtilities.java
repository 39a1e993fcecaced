/*
 * Checks whether Google Play services can be used and tells the user when they cannot. A
 * user-recoverable status opens the library's error dialog. Any other failure shows a long toast
 * containing the status's error string. Only SUCCESS returns true, and both failure paths return
 * false even when the dialog might let the user fix the problem.
 */
package gr.mivilin.veropoulosskopia.utils;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import gr.mivilin.veropoulosskopia.R;

public class MapUtilities {
    public static boolean checkGooglePlayServicesAvailable(FragmentActivity activity) {
        boolean isGooglePlayServicesAvailable = false;
        int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
                showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode, activity);
            } else {
                Toast.makeText(activity, activity.getString(R.string.GooglePlayServicesError, GooglePlayServicesUtil.getErrorString(connectionStatusCode)), Toast.LENGTH_LONG).show();
            }
        } else {
            isGooglePlayServicesAvailable = true;
        }
        return isGooglePlayServicesAvailable;
    }


    public static void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode, FragmentActivity activity) {
        // A fixed request code is passed to the dialog fragment, and any result from it reaches
        // the activity under that code.
        GooglePlayServicesUtil.showErrorDialogFragment(connectionStatusCode, activity, 69);
    }


}
