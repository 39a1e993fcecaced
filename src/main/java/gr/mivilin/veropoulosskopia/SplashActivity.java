/*
 * Checks at launch whether a stored access token is still usable. If it is, the user's profile and
 * barcode are refreshed from the web API before MainActivity opens with that user; otherwise
 * MainActivity opens without one. Control runs from onCreate to checkIfTokenIsValid, which builds
 * loggedInUser from preferences, then authenticateLoggedInUser and getBarcodeString, with each
 * retrofit callback carrying the chain on to startMainActivity. loggedInUser is the state shared
 * along the way and is cleared if the profile call fails. Each path ends in startMainActivity,
 * which first starts the push-notification handling.
 */
package gr.mivilin.veropoulosskopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.GcmRegistrationInitializer;
import gr.mivilin.marerapushnotificationslib.GcmRegistrationService;
import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;
import gr.mivilin.veropoulosskopia.utils.DateFormatter;
import gr.mivilin.veropoulosskopia.utils.StringUtils;
import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;
import gr.mivilin.veropoulosskopia.webservice.VeropoulosWebAPI;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SplashActivity extends FragmentActivity {

    /**
     * Non-null only once checkIfTokenIsValid finds a valid token; authenticateLoggedInUser and
     * getBarcodeString dereference it without checks.
     */
    private User loggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        // Network calls happen only when a usable token exists; otherwise the app goes straight on
        // with no user.
        boolean isTokenValid = checkIfTokenIsValid();
        if(!isTokenValid){
            startMainActivity();
        }else{
            authenticateLoggedInUser();
        }
    }

    private void mareraNotificationsLogic(){
        // A launch from a notification carries Config.StartedFromNotificationIntentParam in its
        // extras and forwards them to the service; any other launch starts GCM registration
        // instead.
        if(getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(Config.StartedFromNotificationIntentParam)){
            startMareraWebCommunicationService(getIntent());
        }else{
            startGcmRegistration();
        }
    }

    private void startMareraWebCommunicationService(Intent intent){
        Intent mareraWebApiServiceIntent = new Intent(getApplicationContext(), GcmRegistrationService.class);
        mareraWebApiServiceIntent.setAction(Config.WebApiOpenedAction);
        mareraWebApiServiceIntent.putExtra(Config.NotificationMessageBundle, intent.getExtras());
        getApplicationContext().startService(mareraWebApiServiceIntent);
    }

    private void startGcmRegistration() {
        GcmRegistrationInitializer.init(getApplicationContext(), WebUrlConstants.GCM_SENDER_ID);
    }

    private void authenticateLoggedInUser() {
        VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
        // The request is asynchronous, so the chain continues in the callback. Only four profile
        // fields are copied, which keeps the token and expiry set from preferences.
        webAPI.getProfileDetails(WebAPIManager.getFormattedToken(loggedInUser.getAccess_token()), new retrofit.Callback<User>() {

            @Override
            public void success(User user, Response response) {
                loggedInUser.setCurpoints(user.getCurpoints());
                loggedInUser.setFirstName(user.getFirstName());
                loggedInUser.setLastName(user.getLastName());
                loggedInUser.setLastUpdated(user.getLastUpdated());
                getBarcodeString();
            }

            @Override
            public void failure(RetrofitError error) {
                // With the user cleared, MainActivity starts without the "userkey" extra, as if no
                // one were logged in.
                loggedInUser = null;
                startMainActivity();
            }
        });
    }

    private void getBarcodeString() {
        // A barcode already stored in preferences skips the second request; only a blank one
        // triggers getProfileView.
        String barcode = HelperMethods.retrieveBarcodeFromPrefs(this);
        if(!StringUtils.isBlank(barcode)) {
            loggedInUser.setBarcode(barcode);
            startMainActivity();
        } else {
            VeropoulosWebAPI webAPI = WebAPIManager.getWebAPI();
            webAPI.getProfileView(WebAPIManager.getFormattedToken(loggedInUser.getAccess_token()),
                    new retrofit.Callback<Response>() {
                        @Override
                        public void success(Response r, Response response) {
                            // The raw body bytes are read as a JSON object, and its "Barcode"
                            // field is taken. Bad JSON or a missing field throws JSONException,
                            // and MainActivity then opens with the user but no barcode.
                            String json = new String(((TypedByteArray) response.getBody()).getBytes());
                            try {
                                String barcodeStr = new JSONObject(json).getString("Barcode");
                                loggedInUser.setBarcode(barcodeStr);
                                // Stored so that the next launch takes the cached branch and makes
                                // no request.
                                HelperMethods.storeBarcodeToPreferences(barcodeStr, getApplicationContext());
                                startMainActivity();
                            } catch (JSONException e) {
                                Log.e("JSON Error", e.getLocalizedMessage());
                                startMainActivity();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(getString(R.string.LoginFailed), error.getLocalizedMessage());
                            startMainActivity();
                        }
                    });
        }
    }

    /**
     * Returns false when the token or its expiry is missing. Example: an expiry that parses to
     * 10:00 gives valid at 09:59 and invalid at 10:01. Only a true result leaves loggedInUser set.
     */
    private boolean checkIfTokenIsValid(){
        boolean tokenValid = false;
        PreferencesManager preferencesManager = new PreferencesManager(this);
        String accessToken = preferencesManager.getAccessToken();
        if(accessToken != null){
            String expirationDateString = preferencesManager.getAccessTokenExpiration();
            if(expirationDateString != null){
                // The token counts as valid while the current time is not after the saved expiry,
                // and an exactly equal time still counts as valid. An expiry that does not parse
                // counts as invalid.
                Date expirationDate =  Calendar.getInstance().getTime();
                Date savedExpirationDate = DateFormatter.convertStringToDate(expirationDateString);
                if(savedExpirationDate != null && !expirationDate.after(savedExpirationDate)) {
                    loggedInUser = new User();
                    loggedInUser.setAccess_token(accessToken);
                    loggedInUser.setExpires(expirationDateString);
                    tokenValid = true;
                }
            }
        }

        return tokenValid;
    }

    private void startMainActivity(){
        // Notification handling starts here, so it runs after the authentication chain and on
        // every path, not at onCreate.
        mareraNotificationsLogic();
        Intent mainActivity = new Intent(this, MainActivity.class);
        if(loggedInUser == null){
            startActivity(mainActivity);
        }else{
            // The user travels under the "userkey" extra; without it the intent carries no user at
            // all.
            mainActivity.putExtra("userkey", loggedInUser);
            startActivity(mainActivity);
        }
    }
}
