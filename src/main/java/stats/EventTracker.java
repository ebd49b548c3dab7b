/*
 * Reports a named event to Umeng's MobclickAgent with the application context stored by
 * AnalyticsHelper.
 */
package stats;

import analytics.AnalyticsHelper;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {
    public static void onEvent(String id) {
        MobclickAgent.onEvent(AnalyticsHelper.appContext, id);
    }
}
