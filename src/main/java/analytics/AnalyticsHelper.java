/*
 * Stores the application context of whatever context init receives, for static use when reporting
 * events.
 */
package analytics;

import android.content.Context;

/**
 * Keeps the application context that analytics events are reported with.
 */
public class AnalyticsHelper {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
