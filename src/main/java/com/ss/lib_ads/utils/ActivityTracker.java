/*
 * Holds one static reference to the most recently resumed activity. A shared lifecycle callbacks
 * object, registered on the Application by ContextHolder, updates it, and getTopActivity reads it.
 */
package com.ss.lib_ads.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The top resumed activity, followed through the callbacks that ContextHolder.init registers.
 */
public class ActivityTracker {
    private static Activity topActivity;

    /**
     * Package-private, so only code in this package such as ContextHolder can register this single
     * shared instance.
     */
    static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume marks the top, so the last activity to resume wins; pausing or stopping does
            // not clear it, and a backgrounded activity is still returned.
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the tracked activity itself is destroyed; afterwards
            // getTopActivity returns null until another activity resumes.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    };

    public static Activity getTopActivity() {
        return topActivity;
    }
}
