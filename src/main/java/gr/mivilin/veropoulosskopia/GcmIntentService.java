package gr.mivilin.veropoulosskopia;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.GcmRegistrationService;
import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.marerapushnotificationslib.LogUtils;
import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;
import gr.mivilin.veropoulosskopia.notifications.NotificationsService;

public class GcmIntentService extends IntentService {
    public static final String TAG = LogUtils.makeLogTag(GcmIntentService.class.getSimpleName());

    /**
     * The name only labels the service's worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If it's a regular GCM message, do some work.
                startIntentServiceToPerformWebApiCalls(intent);
                // This runs after the event is stored above, so the event passed to
                // NotificationsService already carries type Received and the new tracking id.
                sendNotificationToMainApp(intent);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver, whatever the message.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Hands the message to NotificationsService.
     */
    private void sendNotificationToMainApp(Intent intent) {
        Intent mainApp = new Intent(getApplicationContext(), NotificationsService.class);
        mainApp.putExtra(Config.NotificationMessageTitle, intent.getStringExtra(Config.NotificationMessageTitle));
        mainApp.putExtra(Config.NotificationMessageBody, intent.getStringExtra(Config.NotificationMessageBody));
        mainApp.putExtra(Config.NotificationMessageIsPersonalized, intent.getStringExtra(Config.NotificationMessageIsPersonalized));
        mainApp.putExtra(Config.PushNotificationEventParam, HelperMethods.retrieveStoredEventFromPrefs(getApplicationContext()));
        startService(mainApp);
    }

    private void startIntentServiceToPerformWebApiCalls(Intent incomingIntent) {
        // Without a stored event, nothing is reported or re-stored.
        PushNotificationEvent ev = HelperMethods.retrieveStoredEventFromPrefs(getApplicationContext());

        if (ev != null) {
            ev.setPushNotificationEvent(Config.ReceivedKey);
            // getExtras() cannot be null here because onHandleIntent already found it non-empty. A
            // missing msgTrackingId stores null.
            ev.setMessageTrackingId(incomingIntent.getExtras().getString(Config.NotificationMessageTrackingId));
            // Storing before starting the service means later reads of the preferences see the
            // Received type and tracking id.
            HelperMethods.storeEventToPreferences(ev, getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), GcmRegistrationService.class);
            intent.setAction(Config.WebApiReceivedAction);
            intent.putExtra(Config.PushNotificationEventParam, ev);
            getApplicationContext().startService(intent);
        }
    }

}
