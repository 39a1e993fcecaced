package gr.mivilin.marerapushnotificationslib;

import android.content.Context;
import android.content.Intent;

/**
 * Registers the app for push notifications.Some handling is applied in case the already registered details
 * are reaching their expiration date.
 */
public class GcmRegistrationInitializer {
    /**
     * This is where the initialization action starts.It is called from the class that extends
     * Application class in each(client) app.
     *
     * @param appContext the context provided by the application object
     * @param senderId   Google API's sender id obtained from Google Developer Project
     */
    public static void init(Context appContext, String senderId) {
        // The application context keeps the started service independent of the caller's lifetime.
        // The action sends onHandleIntent to registration followed by create-or-update, and the
        // sender id is passed to the register call.
        Intent gcmIntentServiceRegistration = new Intent(appContext.getApplicationContext(), GcmRegistrationService.class);
        gcmIntentServiceRegistration.setAction(Config.ACTION_GCMREGISTRATION);
        gcmIntentServiceRegistration.putExtra(Config.SENDERID_PARAM, senderId);
        appContext.getApplicationContext().startService(gcmIntentServiceRegistration);
    }
}
