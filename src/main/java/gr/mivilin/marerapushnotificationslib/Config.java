package gr.mivilin.marerapushnotificationslib;

/**
 * Contains all the summon constants in a single place
 */
public class Config {
    /**
     * Gcm service registration and registration update action
     */
    public static final String ACTION_GCMREGISTRATION = "gr.mivilin.marerapushnotificationslib.action.GCMREGISTRATION";
    /**
     * Local Intent's action for showing the incoming message.
     * This is used to switch to the main application, after
     * a user taps a notification.
     */
    public static final String showNotificationOnMainAppAction = "gr.mivilin.marerapushnotiricationslib.action.SHOWNOTIFICATION";

    /**
     * Static pns Web Api action for Received pns messages
     */
    public static final String WebApiReceivedAction = "gr.mivilin.marerapushnotificationslib.action.RECEIVED";
    /**
     * Static pns Web Api action for Response Received pns messages
     */
    public static final String WebApiResponseReceivedAction = "gr.mivilin.marerapushnotificationslib.action.RESPONSERECEIVED";
    /**
     * Static pns Web Api action for messages that the user has opened that appear in Notification Center
     */
    public static final String WebApiOpenedAction = "gr.mivilin.marerapushnotificationslib.action.OPENED";
    /**
     * Static pns Web Api action for the action of creating or updating a registration
     */
    public static final String WebApiUpdateOrCreateRegistration = "gr.mivilin.marerapushnotificationlib.action.CREATEORUPDATEREGISTRATION";

    /**
     * Extra of intent used to send the PushNotificationEvent to WebApi Api
     */
    public static final String PushNotificationEventParam = "gr.siebe.marerapushnotiricationlib.extra.PUSHNOTIFICATIONEVENT";
    /**
     * Extra of intent used to send the contact guid to WebApi Api.It is the same as User GUID for those who log in to the service
     */
    public static final String ContactGuidParam = "gr.siebe.marerapushnotiricationlib.extra.CONTACTGUID";
    /**
     * Extra of intent used to send the sender id, obtained from Google Developer site
     */
    public static final String SENDERID_PARAM = "gr.mivilin.marerapushnotificationslib.extra.SENDERID_PARAM";
    /**
     * Extra of intent used to test whether the app was started by user with a click at a notification and
     * wasn't started with click at its icon
     */
    public static final String StartedFromNotificationIntentParam = "gr.mivilin.marerapushnotificationslib.extra.STARTEDFROMNOTIFICATION";
    /**
     * Extra for the notification message's bundle
     */
    public static final String NotificationMessageBundle = "notificationBundle";
    /**
     * Extra for the notification message's body
     */
    public static final String NotificationMessageBody = "msgBody";
    /**
     * Extra for the notification message title
     */
    public static final String NotificationMessageTitle = "msgTitle";
    /**
     * Extra for the notification message isPersonalized regards the use of barcode
     */
    public static final String NotificationMessageIsPersonalized = "msgIsPersonalized";
    /**
     * Extra for the notification messageTrackingId
     */
    public static final String NotificationMessageTrackingId = "msgTrackingId";
    /**
     * Shared Preferences key for PushNotificationEvent stored key
     */
    public static final String PushNotificationEventTypeInPrefs = "PushNotificationEventTypeInPrefsKey";

    /**
     * The name of the shared preference file for the application
     */
    public static final String PREFERENCESNAME = GcmRegistrationService.class.getSimpleName();

    /**
     * Key for Shared Preference's member which indicates the PushNotificationEventType is CreateOrUpdateRegistration
     */
    public static final String CreateOrUpdateRegistrationKey = "CreateOrUpdateRegistration";
    /**
     * Key for Shared Preference's member which indicates the PushNotificationEventType is Received
     */

    public static final String ReceivedKey = "Received";

    /**
     * Key for Shared Preference's member which indicates the PushNotificationEventType is Opened
     */
    public static final String OpenedKey = "Opened";

    /**
     * Api's base url
     */
    public static final String webApiBaseUrl = "https://pushapi.example/api";

    /**
     * Instance's property constants used in registration process
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Every PROPERTY_ key is stored in the PREFERENCESNAME file, which is named after
     * GcmRegistrationService's simple name. Renaming that class changes the file name and leaves
     * all earlier values unread. This key holds the handle that the latest changed registration
     * replaced; it is sent as the old handle next to the current one in the create-or-update
     * event.
     */
    public static final String PROPERTY_OLD_REG_ID = "stored_registration_id";
    /**
     * Version code from the last run of getRegistrationId. When missing it reads as
     * Integer.MIN_VALUE, so it never matches a real version. A mismatch makes the stored
     * registration id count as absent, which forces a new register call, and then the current
     * version is recorded.
     */
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Epoch milliseconds written only when a register call returns a different handle. When
     * missing it reads as 0, which always counts as expired. A value a calendar day old or older
     * also counts as expired.
     */
    public static final String PROPERTY_REGISTERED_TS = "registered_ts";
    /**
     * Contact id set after login. When unset it reads as "", and that empty value is sent as the
     * contact guid.
     */
    public static final String PROPERTY_CONTACTID = "contactid";
    /**
     * Barcode text kept for the app. It is read back as "" when unset.
     */
    public static final String PROPERTY_BARCODE = "barcode";

    // ------------------------------------------------------------------------
    // >>> MODIFY THE BELOW VALUES TO YOUR NEEDS (or keep default for testing)
    // ------------------------------------------------------------------------
    /**
     * The application GUID obtained from AppRegister web api service.NOTICE: Then,in the case of inactivity you shall
     * need to reregister the app and store the resulting guid here.
     */
    public static final String ApplicationGuid = "YOUR_APPLICATION_GUID";


    /**
     * The provider (company) guid. In the App Registration Web API this is the RegisterApp parameter
     */
    public static final String CompanyGuid = "YOUR_COMPANY_GUID";

}
