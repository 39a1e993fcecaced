package gr.mivilin.veropoulosskopia.managers;

import gr.mivilin.veropoulosskopia.utils.WebUrlConstants;
import gr.mivilin.veropoulosskopia.webservice.VeropoulosWebAPI;

import retrofit.RestAdapter;

/**
 * Builds the REST client. Every call creates a new adapter, so callers may keep the returned
 * instance. The "webapi.url" system property, when set, replaces WebUrlConstants.WEB_API_URL.
 */
public class WebAPIManager {

    public static VeropoulosWebAPI getWebAPI() {
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(getLogLevel())
                .setEndpoint(System.getProperty("webapi.url", WebUrlConstants.WEB_API_URL)).build();
        return restAdapter.create(VeropoulosWebAPI.class);
    }

    private static RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }

    /**
     * Value for an Authorization header, e.g. "abc" gives "Bearer abc"; a null token gives "Bearer
     * null".
     */
    public static String getFormattedToken(String token) {
        return "Bearer " + token;
    }
}
