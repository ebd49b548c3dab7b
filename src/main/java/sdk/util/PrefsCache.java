/*
 * Wraps named private SharedPreferences and keeps each instance in a static map of soft
 * references, so repeat lookups reuse it until the collector clears it. Every getPrefs call
 * returns a new wrapper around the shared instance, and getDefault uses the "cleaner_cache" file.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.fire.SmoSdkApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PrefsCache {
    public static Map<String, SoftReference<SharedPreferences>> sCache = new HashMap<>();
    public SharedPreferences preferences;

    public PrefsCache(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    public static PrefsCache getDefault() {
        return getPrefs("cleaner_cache");
    }

    public static PrefsCache getPrefs(String name) {
        SharedPreferences prefs = null;
        if (sCache.containsKey(name)) {
            // A cleared reference gives null here, which triggers the reload below and replaces
            // the map entry.
            prefs = sCache.get(name).get();
        }
        if (prefs == null) {
            prefs = SmoSdkApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            sCache.put(name, new SoftReference<>(prefs));
        }
        return new PrefsCache(prefs);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return this.preferences.edit();
    }

    public long getLong(String key, long defValue) {
        return this.preferences.getLong(key, defValue);
    }

    public boolean putBoolean(String key, boolean val) {
        // Writes synchronously and returns whether the commit succeeded, unlike putLong, which
        // applies asynchronously and reports nothing.
        return edit().putBoolean(key, val).commit();
    }

    public void putLong(String key, long val) {
        edit().putLong(key, val).apply();
    }
}
