package com.ss.lib_ads.utils;

import android.app.Application;

/**
 * Keeps the Application and starts following its activities for ActivityTracker.
 */
public class ContextHolder {
    private static Application application;

    public static void init(Application app) {
        if (application == null) {
            app.registerActivityLifecycleCallbacks(ActivityTracker.callbacks);
        }
        application = app;
    }
}
