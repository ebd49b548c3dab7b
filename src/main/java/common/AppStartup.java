package common;

import android.app.Application;

import app.lifecycle.ActivityTaskTracker;
import com.ss.fire.SmoSdkApplication;

/**
 * Starts the activity task tracking once per process.
 */
public class AppStartup {
    private static boolean started = false;

    public static void init() {
        if (started) {
            return;
        }
        started = true;
        Application application = (Application) SmoSdkApplication.getContext();
        ActivityTaskTracker.getInstance().context = application;
        application.registerActivityLifecycleCallbacks(ActivityTaskTracker.getInstance().lifecycleCallbacks);
    }
}
