/*
 * Static logging for the ad library: log writes info under lib_ads, error uses the caller's tag,
 * and debug lines are dropped unless setDebug(true) was called.
 */
package com.ss.lib_ads.utils;

import android.util.Log;

/**
 * The ad library's log; debug lines are written only while debug is on.
 */
public class AdLogger {
    private static final String TAG = "lib_ads";
    private static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
