package gr.mivilin.marerapushnotificationslib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;

import java.util.Calendar;

/**
 * Static helpers over the same preferences file that GcmRegistrationService uses
 * (Config.PREFERENCESNAME).
 */
public class HelperMethods {
    private static final String TAG = LogUtils.makeLogTag(HelperMethods.class.getSimpleName());

    /**
     * Detects whether the date of registration has expired for GCM registration
     *
     * @param context whose preferences contain the timestamp for registration to GCM
     * @return true if the registration time has reached or passed the definite elapsed time, false if not
     */
    public static boolean hasRegistrationWindowElapsed(Context context) {
        boolean expired = false;
        SharedPreferences prefs = context.getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE);
        //calculate  yesterday
        Calendar cal = Calendar.getInstance();
        // Subtracts one calendar day, which is 23 or 25 hours across a daylight-saving change.
        // Example: a registration stored at 10:00 equals yesterdayTS at 10:00 the next day and
        // counts as expired because of the <= comparison.
        cal.add(Calendar.DATE, -1);
        long yesterdayTS = cal.getTimeInMillis();
        //read registration's timestamp
        long regTS = prefs.getLong(Config.PROPERTY_REGISTERED_TS, 0);
        //if yesterdayTS greater than regyTS means that registration has expired
        if (regTS <= yesterdayTS) {
            LogUtils.LOGV(TAG, "GCM registration expired. regTS=" + regTS + " yesterdayTS=" + yesterdayTS);
            expired = true;
        }
        return expired;
    }

    /**
     * Serializes <code>PushNotificationEvent</code> instance and store it to applications preferences
     *
     * @param pnsEvent        <code>PushNotificationEvent</code> instance to be serialized
     * @param appContext      Application's context supplied by <code>Application</code> class
     */
    public static void storeEventToPreferences(PushNotificationEvent pnsEvent, Context appContext) {

        Gson gson = new Gson();
        // Type-specific serialization of the event's fields to JSON.
        String eventAsString = gson.toJson(pnsEvent, PushNotificationEvent.class);
        SharedPreferences.Editor pref = getSharedPreferencesObject(appContext).edit();
        // A single slot: each call overwrites the previously stored event.
        pref.putString(Config.PushNotificationEventTypeInPrefs, eventAsString);
        pref.apply();
    }


    /**
     * Retrieves the stored <code>PushNotificationEvent</code> from shared preferences
     *
     * @return the deserialized <code>PushNotificationEvent</code> from shared preferences
     */
    public static PushNotificationEvent retrieveStoredEventFromPrefs(Context appContext) {
        PushNotificationEvent eventFromPrefs = null;
        // "" when nothing is stored. Gson returns null for empty input, so the caller gets null.
        String jsonSource = getSharedPreferencesObject(appContext).getString(Config.PushNotificationEventTypeInPrefs, "");
        Gson gson = new Gson();
        try {
            eventFromPrefs = gson.fromJson(jsonSource, PushNotificationEvent.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return eventFromPrefs;
    }


    /**
     * Stores the provided contact id to application's sharedPreferences in order to be able to be accessable regards user logins
     *
     * @param contactId  the obtained contactId from login process, alternatively store contact guid or user guid
     * @param appContext application's context
     */
    public static void storeConctactIdToPreferences(String contactId, Context appContext) {
        SharedPreferences.Editor editor = getSharedPreferencesObject(appContext.getApplicationContext()).edit();
        editor.putString(Config.PROPERTY_CONTACTID, contactId);
        editor.apply();


    }

    /**
     * Retrieves a contactId from sharedPreferences and returns the contactId, in case of null returns ""
     *
     * @param appContext context to retrieve the sharedPreferences from
     * @return contactId, if it is found and "" the value is not found
     */
    public static String retrieveContactIdFromPrefs(Context appContext) {
        // Returns "" when no contact id was stored, and callers pass that value on as the contact
        // guid.
        String contactIdFromPrefs = getSharedPreferencesObject(appContext).getString(Config.PROPERTY_CONTACTID, "");
        return contactIdFromPrefs;
    }

    /**
     * Returns an SharedPreferences instance
     *
     * @param appContext application's context
     * @return sharedPreferences settings for the app
     */
    private static SharedPreferences getSharedPreferencesObject(Context appContext) {
        // Going through the application context makes every caller use the same preferences file,
        // whatever context it passes.
        SharedPreferences appPreferences = appContext.getApplicationContext().getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE);
        return appPreferences;
    }

    /**
     * Stores the provided barcode string to application's sharedPreferences in order to be able to be accessable in app's context
     *
     * @param barcode    the cleaned from characters like " and - barcode
     * @param appContext application's context
     */
    public static void storeBarcodeToPreferences(String barcode, Context appContext) {
        SharedPreferences.Editor editor = getSharedPreferencesObject(appContext.getApplicationContext()).edit();
        editor.putString(Config.PROPERTY_BARCODE, barcode);
        editor.apply();


    }

    /**
     * Retrieves a barcode string from sharedPreferences and returns the barcode, in case of null returns ""
     *
     * @param appContext context to retrieve the sharedPreferences from
     * @return cleaned barcode, if it is found and "" the value is not found
     */
    public static String retrieveBarcodeFromPrefs(Context appContext) {
        String barcodeFromPrefs = getSharedPreferencesObject(appContext).getString(Config.PROPERTY_BARCODE, "");
        return barcodeFromPrefs;
    }
}
