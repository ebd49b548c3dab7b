/*
 * One shared main-looper Handler runs delayed Runnables; cancel removes pending posts of that same
 * Runnable instance, so callers must keep the reference they posted.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed work on the main looper.
 */
public class TaskScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
