/*
 * Receives push-notification intents on the IntentService worker thread and posts a system
 * notification for each one that passes the login check. onHandleIntent drops null intents.
 * handleNotification drops intents without extras, and drops personalized ones when IsUserLoggedIn
 * is false. showNotification builds a tap action that restarts SplashActivity with the message's
 * tracking id and event. Login state is read fresh from PreferencesManager for every message, so
 * it reflects whatever token and expiry were last stored.
 */
package gr.mivilin.veropoulosskopia.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;
import gr.mivilin.veropoulosskopia.R;
import gr.mivilin.veropoulosskopia.SplashActivity;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;

public class NotificationsService extends IntentService {

    public NotificationsService() {
        super("NotificationsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            handleNotification(intent);
        }
    }

    private void handleNotification(Intent intent) {
        if (intent.getExtras() != null) {
            // Boolean.parseBoolean returns true only for a case-insensitive "true", so a missing
            // extra counts as not personalized and is shown regardless of login.
            boolean isPersonalizedNotification = Boolean.parseBoolean(intent.getStringExtra(Config.NotificationMessageIsPersonalized));
            if (!isPersonalizedNotification || IsUserLoggedIn()) {
                showNotification(intent.getExtras());
            }
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotification(Bundle msg) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent pushNotificationAction = new Intent(getApplicationContext(), SplashActivity.class);
        pushNotificationAction.putExtra(Config.StartedFromNotificationIntentParam, true);
        pushNotificationAction.putExtra(Config.NotificationMessageTrackingId, msg.getString(Config.NotificationMessageTrackingId));
        pushNotificationAction.putExtra(Config.PushNotificationEventParam, (PushNotificationEvent) msg.get(Config.PushNotificationEventParam));
        // NEW_TASK is needed to start an activity from a service context. Combined with CLEAR_TASK
        // it leaves the splash screen as the only activity in that task.
        pushNotificationAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The bundle's hash code is both the PendingIntent request code and, below, the
        // notification id. With flags 0, an equal intent with an equal request code would reuse an
        // existing PendingIntent and its old extras, so distinct codes keep each message's own
        // extras and its own notification slot.
        int randomRequestCode = msg.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(this, randomRequestCode, pushNotificationAction, 0);

        String notificationMessageTitle = msg.getString(Config.NotificationMessageTitle);
        // A null or empty title becomes "" so the ticker never starts with the text "null". The
        // content title below still uses the raw extra.
        if (TextUtils.isEmpty(notificationMessageTitle)) {
            notificationMessageTitle = "";
        }

        // Auto-cancel dismisses the notification when tapped. DEFAULT_ALL applies the default
        // sound, vibration and lights.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(notificationMessageTitle + " " + msg.getString(Config.NotificationMessageBody))
                        .setContentTitle(msg.getString(Config.NotificationMessageTitle)).setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg.getString(Config.NotificationMessageBody)))
                        .setContentText(msg.getString(Config.NotificationMessageBody));

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(msg.hashCode(), mBuilder.build());
    }

    /**
     * Logged in means a token exists and the stored expiry, parsed with DateFormatter.DATE_FORMAT,
     * is not yet past. A time exactly at expiry still counts as logged in; an expiry that does not
     * parse does not.
     */
    private boolean IsUserLoggedIn() {
        boolean isUserLoggedIn = false;
        // A fresh PreferencesManager on the service context reads the same preferences file that
        // stores the token and its expiry.
        PreferencesManager preferencesManager = new PreferencesManager(this);
        String token = preferencesManager.getAccessToken();
        if (token != null) {
            String expirationDateString = preferencesManager.getAccessTokenExpiration();
            if (expirationDateString != null) {
                Date expirationDate = DateFormatter.convertStringToDate(expirationDateString);
                Calendar cal = Calendar.getInstance();
                Date currentDate = cal.getTime();
                isUserLoggedIn = expirationDate != null && !currentDate.after(expirationDate);
            }
        }
        return isUserLoggedIn;
    }
}
