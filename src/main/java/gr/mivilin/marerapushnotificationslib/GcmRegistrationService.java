package gr.mivilin.marerapushnotificationslib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.path.android.jobqueue.JobManager;

import gr.mivilin.marerapushnotificationslib.JobQueue.CreateOrUpdateRegistrationJob;
import gr.mivilin.marerapushnotificationslib.JobQueue.OpenedNotificationJob;
import gr.mivilin.marerapushnotificationslib.JobQueue.ReceivedNotificationJob;
import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;

import java.io.IOException;
import java.util.Date;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class GcmRegistrationService extends IntentService {

    private static final String TAG = LogUtils.makeLogTag(GcmRegistrationService.class.getSimpleName());

    /**
     * Filled while one intent is being handled and read by later steps of the same intent.
     * handleCreateOrUpdateRegistration reloads both handles from preferences first.
     */
    private String mCurrentPnsHandle, mStoredPnsHandle;
    private String mContactGuid = "";

    public GcmRegistrationService() {
        super("GcmRegistrationService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The constant is compared first, so a null action is handled here. The branches below
            // call equalsIgnoreCase on action, so intents that reach them must carry an action.
            if (Config.ACTION_GCMREGISTRATION.equals(action)) {
                final String senderIdParam = intent.getStringExtra(Config.SENDERID_PARAM);
                try {
                    // Registration runs first so that a handle stored by it is already in
                    // preferences when the next call reads it back. If register throws
                    // IOException, the create-or-update job is not queued. If Play Services is
                    // unavailable, the job is still queued with whatever handles are stored.
                    handleActionGcmRegistration(senderIdParam);
                    handleCreateOrUpdateRegistration();
                } catch (IOException e) {
                    LogUtils.LOGD(TAG, "Exception during gcm registration :" + e.getLocalizedMessage());
                }

            } else if (action.equalsIgnoreCase(Config.WebApiReceivedAction)) {
                handleActionWebApiResponseReceived(intent);

            } else if (action.equalsIgnoreCase(Config.WebApiOpenedAction)) {

                handleNotificationOpenedAction(intent.getExtras());

            } else if (action.equalsIgnoreCase(Config.WebApiUpdateOrCreateRegistration)) {
                handleCreateOrUpdateRegistration();
            }
        }
    }

    private void handleCreateOrUpdateRegistration() {
        // Values come from preferences, not fields, so this works for the update intent that skips
        // registration. apply() updates the in-memory preferences at once, so handles written just
        // before are visible here.
        mContactGuid = HelperMethods.retrieveContactIdFromPrefs(getApplicationContext());
        mCurrentPnsHandle = getGCMPreferences(getApplicationContext()).getString(Config.PROPERTY_REG_ID, "");
        //in case we have app update, there will be an old pns handle
        mStoredPnsHandle = getGCMPreferences(getApplicationContext()).getString(Config.PROPERTY_OLD_REG_ID, "");
        addJobInQueue();
    }

    /**
     * Method which add the OpenedNotificationJob in Queue
     *
     * @param intentExtras intentExtras got from the action's intent
     */
    private void handleNotificationOpenedAction(Bundle intentExtras) {

        addOpenedJobInQueue(intentExtras);

    }

    /**
     * This method adds the jobmanager instance into the queue
     *
     * @param intentExtras intentextras to be added in the job
     */
    private void addOpenedJobInQueue(Bundle intentExtras) {
        //get received pns message from intentExtras
        final PushNotificationEvent pnEvent = (PushNotificationEvent) intentExtras.getBundle(Config.NotificationMessageBundle).get(Config.PushNotificationEventParam);

        // The extras must hold the NotificationMessageBundle bundle, or the lookup above throws. A
        // missing event is skipped without queuing a job.
        if (pnEvent != null) {
            // The application object must be a MareraPnLibApp, or this cast throws
            // ClassCastException.
            JobManager jobManager = ((MareraPnLibApp) getApplicationContext()).getJobManager();
            jobManager.addJobInBackground(new OpenedNotificationJob(pnEvent));
        }
    }

    /**
     * Handles ResponseReceived  Notification Received
     *
     * @param intent the intent that carries the Received notification information
     */
    private void handleActionWebApiResponseReceived(Intent intent) {
        //get received pns message from intentExtras
        final PushNotificationEvent pnEvent = (PushNotificationEvent) intent.getExtras().get(Config.PushNotificationEventParam);
        // A null event is dropped by the check in addReceivedJobInQueue.
        addReceivedJobInQueue(pnEvent);
    }

    /**
     * This method adds the jobmanager instance into the queue
     *
     * @param pnsEvent pnsEvent got from action's intent
     */
    private void addReceivedJobInQueue(PushNotificationEvent pnsEvent) {
        if (pnsEvent != null) {
            JobManager jobManager = ((MareraPnLibApp) getApplicationContext()).getJobManager();
            jobManager.addJobInBackground(new ReceivedNotificationJob(pnsEvent));
        }
    }

    /**
     * Handles Gcm registrations and registration updates
     *
     * @param senderId the sender id
     * @throws IOException
     */
    private void handleActionGcmRegistration(String senderId) throws IOException {
        Context appContext = getApplicationContext();
        if (checkPlayServices()) {
            // Returns "" when no id is stored or when the app version changed since the last
            // check.
            mStoredPnsHandle = getRegistrationId(appContext);
            // Register again when the stored registration has expired or there is none
            if (HelperMethods.hasRegistrationWindowElapsed(appContext) || mStoredPnsHandle.isEmpty()) {
                // Re-registers when no handle is usable or when the last recorded change is a
                // calendar day old or older.
                proceedToGcmRegistration(senderId);
            }
        }
    }

    /**
     * The last method of the gcm registration process.Here registration id is storead to device's shared preferences
     *
     * @param senderId the senderId obtained from Google Developer console site
     * @throws IOException
     */
    private void proceedToGcmRegistration(String senderId) throws IOException {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        // getRegistrationId gives "" after an app update, so the handle still stored is read
        // again: it is the old handle that the update event reports.
        mStoredPnsHandle = getGCMPreferences(getApplicationContext()).getString(Config.PROPERTY_REG_ID, "");
        // register blocks on network I/O and may throw IOException. This is allowed here because
        // onHandleIntent runs on the IntentService worker thread.
        mCurrentPnsHandle = gcm.register(senderId);
        // When GCM returns the same handle, nothing is written, including the timestamp.
        if (!mCurrentPnsHandle.equalsIgnoreCase(mStoredPnsHandle)) {
            LogUtils.LOGD(TAG, "GCM regId changed.Old is: " + mStoredPnsHandle + " .New is : " + mCurrentPnsHandle);
            SharedPreferences appPreferences = getGCMPreferences(getApplicationContext());
            SharedPreferences.Editor appPreferencesEditor = appPreferences.edit();
            // Epoch milliseconds read by HelperMethods.hasRegistrationWindowElapsed.
            appPreferencesEditor.putLong(Config.PROPERTY_REGISTERED_TS, new Date().getTime());
            //in case the registration IS NOT a new application registration
            appPreferencesEditor.putString(Config.PROPERTY_OLD_REG_ID, mStoredPnsHandle);
            appPreferencesEditor.putString(Config.PROPERTY_REG_ID, mCurrentPnsHandle);
            appPreferencesEditor.apply();
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Either way the method returns false, and registration is skipped for this
                // intent.
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                LogUtils.LOGD(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration id for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration id, or empty string if there is no existing
     * registration id.
     */
    private String getRegistrationId(Context context) {

        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(Config.PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            LogUtils.LOGD(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear registration id to avoid a race condition if GCM sends a
        // message
        int registeredVersion = prefs.getInt(Config.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);

        // The version is written only on this path. So the first check after any version change,
        // or before any version was stored, yields "" and triggers one more register call.
        if (registeredVersion != currentVersion) {
            LogUtils.LOGD(TAG, "App version changed.");
            getGCMPreferences(getApplicationContext()).edit().putInt(Config.PROPERTY_APP_VERSION, currentVersion).apply();
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's <code>SharedPreferences</code> instance.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // This sample app persists the registration ID in shared preferences, but
        // how you store the regID in your app is up to you.
        return getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the <code>PackageManager</code>.
     */
    private static int getAppVersion(Context context) {
        // Stays 0 if the package lookup fails, so the comparison in getRegistrationId runs against
        // 0.
        int appVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGD(TAG, "Could not get package name: " + e.getLocalizedMessage());
        }
        return appVersion;
    }


    private void addJobInQueue() {
        // The application object must be a MareraPnLibApp.
        JobManager jobManager = ((MareraPnLibApp) getApplicationContext()).getJobManager();
        jobManager.addJobInBackground(new CreateOrUpdateRegistrationJob(createPushNotificationEventObject()));

    }

    /**
     * Creates and returns <code>PushNotificationEvent</code> Instance
     *
     * @return created <code>PushNotificationEvent</code> object with data
     */
    private PushNotificationEvent createPushNotificationEventObject() {
        PushNotificationEvent requestObject = new PushNotificationEvent();

        requestObject.setPushNotificationEvent(Config.CreateOrUpdateRegistrationKey);

        requestObject.setCurrentPnsHandle(mCurrentPnsHandle);
        requestObject.setOldPnsHandle(mStoredPnsHandle);
        requestObject.setApplicationGuid(Config.ApplicationGuid);
        requestObject.setCompanyGuid(Config.CompanyGuid);
        requestObject.setContactGuid(mContactGuid);

        // The event is saved before it is queued. It replaces any earlier stored event, because
        // only one key holds it.
        HelperMethods.storeEventToPreferences(requestObject, getApplicationContext());
        return requestObject;
    }

}
