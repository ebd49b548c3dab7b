/*
 * Remembers the Application and registers ActivityTracker's callbacks on it; calling init again
 * with the same Application does not register them twice.
 */
package com.ss.lib_ads.utils;

import android.app.Application;

/**
 * Keeps the Application and starts following its activities for ActivityTracker.
 */
public class ContextHolder {
    private static Application application;

    public static void init(Application app) {
        if (application != app) {
            app.registerActivityLifecycleCallbacks(ActivityTracker.callbacks);
        }
        application = app;
    }
}
