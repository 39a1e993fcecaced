/*
 * Holds the JSON body of a failed login, which Gson fills from the "error" and "error_description"
 * keys; the constants give known values for those two fields.
 */
package gr.mivilin.veropoulosskopia.webservice;

import com.google.gson.annotations.SerializedName;

/*
Error body of a failed login */
public class LoginPostError {

    public final static String ERROR_CODE = "invalid_grant";

    public final static String ERROR_DESCR_USER_NOT_FOUND = "UserNotFound";
    public final static String ERROR_DESCR_WRONG_CREDENTIALS = "IncorrectCredentials";
    public final static String ERROR_DESCR_USER_LOCKED = "UserLocked";

    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    public String errorDetails;

}
