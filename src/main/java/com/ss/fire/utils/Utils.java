/*
 * Keeps the Unity activity set by Init for static lookup, logs at info level under the tag Utils,
 * and funnels work onto the main thread.
 */
package com.ss.fire.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Log and UI-thread helpers around the Unity activity.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static Activity unityActivity;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void Init(Activity activity) {
        unityActivity = activity;
    }

    public static Activity getUnityActivity() {
        return unityActivity;
    }

    /**
     * Runs at once on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Equal loopers mean the caller is already on the main thread, so the work runs inline and
        // keeps its order with the caller's code; from any other thread it is posted to a
        // main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
