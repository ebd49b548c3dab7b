/*
 * A lazily created, synchronized singleton that reads and writes string settings through
 * AppDataStore. getString yields an empty string for a missing key.
 */
package util;

import android.content.Context;

import app.lifecycle.ActivityTaskTracker;
import sdk.util.AppDataStore;

/**
 * String settings kept in AppDataStore's preferences with the application context.
 */
public class ConfigStore {
    private static ConfigStore instance;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so reads and writes use whatever context
     * ActivityTaskTracker holds at that moment.
     */
    private Context context() {
        return ActivityTaskTracker.getInstance().getContext();
    }

    public String getString(String key) {
        return (String) AppDataStore.getValue(context(), key, "");
    }

    public void putString(String key, String value) {
        AppDataStore.putValue(context(), key, value);
    }
}
