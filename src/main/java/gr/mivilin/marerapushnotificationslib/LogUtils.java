package gr.mivilin.marerapushnotificationslib;

import android.util.Log;

/**
 * Logging helpers of the library. Each level logs only while its BuildConfig flag is on.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static String makeLogTag(String name) {
        return name;
    }

    public static void LOGD(String tag, String message) {
        if (BuildConfig.DEBUG_D_LOGS) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void LOGV(String tag, String message) {
        if (BuildConfig.DEBUG_V_LOGS) {
            Log.v(tag, String.valueOf(message));
        }
    }
}
