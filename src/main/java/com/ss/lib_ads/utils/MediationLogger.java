/*
 * Static wrappers over android.util.Log. The one-argument methods log under the tag Mediation and
 * the two-argument ones under the caller's tag, at info, debug, error or warn level.
 */
package com.ss.lib_ads.utils;

import android.util.Log;

/**
 * Log of the mediation backends.
 */
public class MediationLogger {
    private static final String TAG = "Mediation";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
