/*
 * Holds the logged-in user's token, its expiry, contact id, points and names. Getters and setters
 * let MainActivity copy refreshed fields onto the one shared instance. It is Serializable so it
 * can ride in an intent extra.
 */
package gr.mivilin.veropoulosskopia.classes;

import java.io.Serializable;

/**
 * The logged-in user. Gson fills it from the token reply (access_token, expires, contactId) and
 * from the points reply (curpoints, firstName, lastName, lastUpdated). expires is written in
 * DateFormatter.DATE_FORMAT, lastUpdated in "yyyy-MM-dd'T'HH:mm:ss".
 */
public class User implements Serializable {
    /**
     * Raw token. MainActivity stores it at login and formats it with
     * WebAPIManager.getFormattedToken for each request.
     */
    private String access_token;
    private String expires;
    private String contactId;
    /**
     * An int, so it is 0 until a points reply fills it.
     */
    private int curpoints;
    private String firstName;
    private String lastName;
    private String lastUpdated;
    private String barcode;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getCurpoints() {
        return curpoints;
    }

    public void setCurpoints(int curpoints) {
        this.curpoints = curpoints;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
