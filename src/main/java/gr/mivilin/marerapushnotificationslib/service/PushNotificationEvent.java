/*
 * A serializable data holder for one push-notification event. It is sent as the POST body to the
 * push API and carried by queued jobs and intents. Two enums name the event kind and the device
 * platform, and the remaining fields are plain strings with getters and setters. The type can be
 * set directly or from a string by enum name; the device type can only be set from a string.
 */
package gr.mivilin.marerapushnotificationslib.service;

import java.io.Serializable;

public class PushNotificationEvent implements Serializable {
    public enum PushNotificationEventType {
        CreateOrUpdateRegistration, Received, Opened
    }
    /**
     * getType and getPushNotificationEventType both read this field; setType and
     * setPushNotificationEvent both write it.
     */
    private PushNotificationEventType  Type;

     public PushNotificationEventType getType() {
        return Type;
    }

    public void setType(PushNotificationEventType type) {
        Type = type;
    }


    public enum DeviceType{
        Android, Apple
    }
     /**
      * Public, unlike the other fields; getDeviceType reads it and setDeviceType fills it from a
      * name string.
      */
     public DeviceType DeviceType_2;

    /**
     * These string forms are separate fields: nothing in this class fills them from Type or
     * DeviceType_2, or back.
     */
    private String PushNotificationEventTypeAsString;
    private String CompanyGuid;
    private String AccountGuid;
    private String LeadGuid;
    private String ContactGuid;
    private String ApplicationGuid;
    private String MessageTrackingId;
    private String DeviceTypeAsString;
    private String OldPnsHandle;
    private String CurrentPnsHandle;

    public String getPushNotificationEventTypeAsString() {
        return PushNotificationEventTypeAsString;
    }

    public void setPushNotificationEventTypeAsString(String pushNotificationEventTypeAsString) {
        PushNotificationEventTypeAsString = pushNotificationEventTypeAsString;
    }

    public String getDeviceTypeAsString() {
        return DeviceTypeAsString;
    }

    public void setDeviceTypeAsString(String deviceTypeAsString) {
        DeviceTypeAsString = deviceTypeAsString;
    }

    public String getOldPnsHandle() {
        return OldPnsHandle;
    }

    public void setOldPnsHandle(String oldPnsHandle) {
        OldPnsHandle = oldPnsHandle;
    }


    public PushNotificationEventType getPushNotificationEventType() {
        return Type;
    }

    /**
     * valueOf is case-sensitive: "Opened" gives Opened, while "opened" throws
     * IllegalArgumentException and null throws NullPointerException, leaving Type unchanged.
     */
    public void setPushNotificationEvent(String ptype) {
        Type = PushNotificationEventType.valueOf(ptype);
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }

    public String getApplicationGuid() {
        return ApplicationGuid;
    }

    public void setApplicationGuid(String applicationGuid) {
        ApplicationGuid = applicationGuid;
    }

    public String getContactGuid() {
        return ContactGuid;
    }

    public void setContactGuid(String contactGuid) {
        ContactGuid = contactGuid;
    }

    public String getLeadGuid() {
        return LeadGuid;
    }

    public void setLeadGuid(String leadGuid) {
        LeadGuid = leadGuid;
    }

    public String getAccountGuid() {
        return AccountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        AccountGuid = accountGuid;
    }

    public String getMessageTrackingId() {
        return MessageTrackingId;
    }

    public void setMessageTrackingId(String messageTrackingId) {
        MessageTrackingId = messageTrackingId;
    }

     public DeviceType getDeviceType() {
        return DeviceType_2;
    }

    /**
     * Same rule as setPushNotificationEvent: "Android" maps to Android, while any other spelling
     * throws and DeviceType_2 keeps its old value.
     */
    public void setDeviceType(String deviceType) {
        DeviceType_2 = DeviceType.valueOf(deviceType);
    }

    public String getCurrentPnsHandle() {
        return CurrentPnsHandle;
    }

    public void setCurrentPnsHandle(String currentPnsHandle) {
        CurrentPnsHandle = currentPnsHandle;
    }
}
