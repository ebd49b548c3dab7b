/*
 * Captures the application context in onCreate so getContext can serve it statically; getContext
 * returns null until then.
 */
package com.ss.fire;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application (android:name in the manifest).
 */
public class SmoSdkApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
