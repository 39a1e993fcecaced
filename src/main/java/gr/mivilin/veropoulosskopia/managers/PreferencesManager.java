/*
 * Wraps one private SharedPreferences file that holds an access token, its expiry string and a
 * landing-page flag. The getters fall back to null for the strings and false for the flag. Writes
 * go through getEditor and take effect only after the caller commits or applies the returned
 * editor.
 */
package gr.mivilin.veropoulosskopia.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static final String PREFERENCES_NAME = "prefsvero";

    public static final String ACCESS_TOKEN = "accesstoken";
    public static final String ACCESS_TOKEN_EXPIRES = "accesstokenexpires";
    public static final String LANDING_PAGE_SHOWN = "landingpage";

    private Context context;

    public PreferencesManager(Context context) {
        this.context = context;
    }

    /**
     * The preferences are looked up again through the stored context on every call, so each getter
     * reads the current file contents.
     */
    private SharedPreferences getPrefsObject() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLandingPageShown() {
        return getPrefsObject().getBoolean(LANDING_PAGE_SHOWN, false);
    }

    public String getAccessToken() {
        return getPrefsObject().getString(ACCESS_TOKEN, null);
    }

    public String getAccessTokenExpiration() {
        return getPrefsObject().getString(ACCESS_TOKEN_EXPIRES, null);
    }

    public SharedPreferences.Editor getEditor() {
        return getPrefsObject().edit();
    }
}
