package gr.mivilin.marerapushnotificationslib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "gr.mivilin.marerapushnotificationslib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0";
    // Fields from build type: release
    public static final boolean DEBUG_V_LOGS = false;
    public static final boolean DEBUG_E_MSGS = false; // UI Error messages
    public static final boolean DEBUG_D_LOGS = false;
    public static final boolean DEBUG_E_LOGS = true;
    public static final boolean DEBUG_I_LOGS = true;
    public static final boolean DEBUG_W_LOGS = true;
    public static final boolean REPORT_CRASHES = true;
    public static final boolean LOG_HTTP_REQUESTS = false;
    public static final boolean DEVELOPMENT_URLS = false;
}
