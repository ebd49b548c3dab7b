/*
 * Registers ActivityTaskTracker's lifecycle callbacks on the Application only once, using the
 * tracker's context field as the guard. It casts SmoSdkApplication's context, so it must run after
 * that Application's onCreate.
 */
package common;

import android.app.Application;

import app.lifecycle.ActivityTaskTracker;
import com.ss.fire.SmoSdkApplication;

/**
 * Starts the activity task tracking, once for the Application.
 */
public class AppStartup {

    public static void init() {
        Application application = (Application) SmoSdkApplication.getContext();
        ActivityTaskTracker tracker = ActivityTaskTracker.getInstance();
        if (tracker.context == application) {
            return;
        }
        tracker.context = application;
        application.registerActivityLifecycleCallbacks(tracker.lifecycleCallbacks);
    }
}
