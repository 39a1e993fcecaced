package gr.mivilin.veropoulosskopia;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "gr.mivilin.veropoulosskopia";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "1.8";
    public static final boolean LOG_HTTP_REQUESTS = false;
    public static final boolean DEBUG_V_LOGS = false;
    public static final boolean DEBUG_E_MSGS = false;
    public static final boolean REPORT_CRASHES = true;
    public static final boolean DEVELOPMENT_URLS = false;
}
