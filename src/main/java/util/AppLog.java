/*
 * Static info and error logging: log uses the fixed tag AppLog, the other methods take the
 * caller's tag, and logEvent prefixes the text with event:.
 */
package util;

import android.util.Log;

/**
 * The update module's log.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logEvent(String tag, String event) {
        Log.i(tag, "event: " + event);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
