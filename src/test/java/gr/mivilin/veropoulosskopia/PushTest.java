/*
 * Drives the app's push flow in Robolectric: it starts the splash screen, runs the registration
 * service that start queues, delivers a push broadcast and opens the resulting notification.
 * Robolectric records started services without running them, so each test takes the next started
 * intent, checks its class and runs it by hand in the order the app started them. Results are read
 * back as push events from StandIn.server(), filtered by the random contact id that setUp stores,
 * and from the stored preferences and the posted notifications.
 */
package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.GcmRegistrationService;
import gr.mivilin.marerapushnotificationslib.HelperMethods;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.notifications.NotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Push registration, an arriving push, and an opened notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application mApp;
    private String mContactId;

    @Before
    public void setUp() {
        StandIn.server();
        mApp = RuntimeEnvironment.getApplication();
        // A fresh random id per test keeps events from earlier tests, which the server may still
        // hold, out of every count.
        mContactId = "contact-" + UUID.randomUUID();
        // Stored before any activity starts, so every event the app sends during this test carries
        // this id.
        HelperMethods.storeConctactIdToPreferences(mContactId, mApp);
    }

    /** The push events of this test's contact, once count of them have come. */
    private JsonObject awaitEvent(final String type, final int count) {
        // A one-slot array, because the lambda can only capture effectively final locals yet must
        // hand back the matched event.
        final JsonObject[] last = new JsonObject[1];
        StandIn.await(() -> {
            // Counted from zero on each poll, since every poll scans the whole event list again.
            int found = 0;
            for (JsonObject event : StandIn.server().getPushEvents()) {
                if (mContactId.equals(event.get("ContactGuid").getAsString()) && type.equals(event.get("Type").getAsString())) {
                    found++;
                    last[0] = event;
                }
            }
            // The match must be exact, so more matching events than expected never end the wait.
            // With count 3 and three matching events, last holds the third when the wait ends.
            return found == count;
        });
        return last[0];
    }

    /** Starts the app, then runs the service it started, as the system would. */
    private void startAndRunStartedService() {
        Robolectric.buildActivity(SplashActivity.class).create();
        runStartedService(GcmRegistrationService.class);
    }

    private void runStartedService(Class<? extends android.app.IntentService> service) {
        // Started services queue in order, so this takes the oldest one not yet taken and fails if
        // it is of another class.
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    private SharedPreferences gcmPreferences() {
        // The handle, the app version and the registration time are kept in this preferences file,
        // so tests read it and seed it here.
        return mApp.getSharedPreferences(Config.PREFERENCESNAME, Context.MODE_PRIVATE);
    }

    @Test
    public void registrationReachesThePushServerAndIsKept() {
        startAndRunStartedService();
        JsonObject event = awaitEvent("CreateOrUpdateRegistration", 1);
        String handle = gcmPreferences().getString(Config.PROPERTY_REG_ID, "");
        // The preferences start empty, so there is no earlier handle and OldPnsHandle is reported
        // empty.
        assertTrue(handle.startsWith("gcm-"));
        assertEquals(handle, event.get("CurrentPnsHandle").getAsString());
        assertEquals("", event.get("OldPnsHandle").getAsString());

        // The first later start records the app version; from then on, within a day, the stored
        // handle is kept without registering again.
        startAndRunStartedService();
        // Read after the second start, so this is the timestamp the third start must leave
        // unchanged.
        long registered = gcmPreferences().getLong(Config.PROPERTY_REGISTERED_TS, 0);
        startAndRunStartedService();
        // Each of the three starts sends one registration event; the third one reports the handle
        // it kept.
        event = awaitEvent("CreateOrUpdateRegistration", 3);
        assertEquals(registered, gcmPreferences().getLong(Config.PROPERTY_REGISTERED_TS, 0));
        assertEquals(handle, gcmPreferences().getString(Config.PROPERTY_REG_ID, ""));
        assertEquals(handle, event.get("CurrentPnsHandle").getAsString());
    }

    @Test
    public void afterAnUpdateTheReplacedHandleIsReported() {
        // commit writes at once, so the values are stored before the splash screen reads them.
        gcmPreferences().edit().putString(Config.PROPERTY_REG_ID, "gcm-before-update")
                .putInt(Config.PROPERTY_APP_VERSION, 11).commit();
        // With a handle and version 11 already stored, this start registers again and reports the
        // stored handle as the old one.
        startAndRunStartedService();
        JsonObject event = awaitEvent("CreateOrUpdateRegistration", 1);
        assertEquals("gcm-before-update", event.get("OldPnsHandle").getAsString());
        assertEquals(gcmPreferences().getString(Config.PROPERTY_REG_ID, ""), event.get("CurrentPnsHandle").getAsString());
    }

    private Intent push(String trackingId, boolean personalized) {
        // Built like a GCM message: the receive action, the app's package as category, and every
        // extra as a string, including the flag as "true" or "false".
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mApp.getPackageName())
                .putExtra("msgTitle", "Weekend offers")
                .putExtra("msgBody", "Coffee -30% for members")
                .putExtra("msgTrackingId", trackingId)
                .putExtra("msgIsPersonalized", String.valueOf(personalized));
    }

    /** Delivers a push as GCM does, an ordered broadcast, and runs the services it starts. */
    private void deliver(Intent push) {
        // GCM delivers as an ordered broadcast, so the receiver gets it the same way here.
        mApp.sendOrderedBroadcast(push, null);
        // The receiver may start its service later, so this waits until one is queued.
        StandIn.await(() -> shadowOf(mApp).peekNextStartedService() != null);
        // These three calls must follow the order in which the services were started, because each
        // asserts the class of the next started intent.
        runStartedService(GcmIntentService.class);
        runStartedService(GcmRegistrationService.class);
        runStartedService(NotificationsService.class);
    }

    @Test
    public void pushIsReportedShownAndReportedAgainWhenOpened() {
        startAndRunStartedService();
        awaitEvent("CreateOrUpdateRegistration", 1);

        deliver(push("track-1", false));
        // The push is reported as received with the tracking id taken from its extras.
        assertEquals("track-1", awaitEvent("Received", 1).get("MessageTrackingId").getAsString());
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weekend offers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Coffee -30% for members", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The notification opens the splash screen, which reports it opened.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // The saved intent of the content intent is what the system would launch when the
        // notification is tapped.
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Creating the splash screen with that intent stands for the tap; the screen responds by
        // starting a service with the opened action.
        Robolectric.buildActivity(SplashActivity.class, opened).create();
        Intent report = shadowOf(mApp).getNextStartedService();
        assertEquals(Config.WebApiOpenedAction, report.getAction());
        // Run by hand like the other started services, this service sends the Opened event.
        Robolectric.buildIntentService(GcmRegistrationService.class, report).create().handleIntent();
        assertEquals("track-1", awaitEvent("Opened", 1).get("MessageTrackingId").getAsString());
    }

    @Test
    public void personalizedPushIsShownOnlyWithAValidSession() {
        startAndRunStartedService();
        awaitEvent("CreateOrUpdateRegistration", 1);
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(push("track-2", true));
        // A push is reported as received even when nothing is shown for it.
        awaitEvent("Received", 1);
        // No access token is stored yet, so the personalized push posts nothing.
        assertFalse(shadowOf(manager).getAllNotifications().size() > 0);

        // A stored expiry that does not read as a date is no valid session.
        new PreferencesManager(mApp).getEditor().putString(PreferencesManager.ACCESS_TOKEN, "t")
                .putString(PreferencesManager.ACCESS_TOKEN_EXPIRES, "2030-01-01T10:00:00").apply();
        deliver(push("track-3", true));
        // The Received count grows by one with each push: 1, 2, then 3.
        awaitEvent("Received", 2);
        assertFalse(shadowOf(manager).getAllNotifications().size() > 0);

        // The session stored here is one the app accepts, so the next personalized push is posted.
        StandIn.storeSession("maria", "maria123");
        deliver(push("track-4", true));
        awaitEvent("Received", 3);
        // Exactly one notification, because the two earlier personalized pushes left none.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
