/*
 * Reads and writes single typed values in the private "share_app_data" SharedPreferences file,
 * picking the typed getter or setter from the runtime class of the value passed. Both methods open
 * the file on each call, and every write goes through EditorCommitter, which uses apply() found by
 * reflection and otherwise commits.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppDataStore {
    /**
     * Returns null without reading when defaultValue is null or of another type such as Double; a
     * key stored under a different type makes the platform getter throw ClassCastException.
     */
    public static Object getValue(Context appCon, String id, Object defaultValue) {
        SharedPreferences prefs = appCon.getSharedPreferences("share_app_data", Context.MODE_PRIVATE);
        Object result = null;
        if (defaultValue instanceof String) {
            result = prefs.getString(id, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            result = prefs.getInt(id, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            result = prefs.getBoolean(id, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = prefs.getFloat(id, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = prefs.getLong(id, (Long) defaultValue);
        }
        return result;
    }

    public static void putValue(Context appCon, String id, Object v) {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = appCon.getSharedPreferences("share_app_data", Context.MODE_PRIVATE);
        if (v instanceof String) {
            editor = prefs.edit().putString(id, (String) v);
        } else if (v instanceof Integer) {
            editor = prefs.edit().putInt(id, (Integer) v);
        } else if (v instanceof Boolean) {
            editor = prefs.edit().putBoolean(id, (Boolean) v);
        } else if (v instanceof Float) {
            editor = prefs.edit().putFloat(id, (Float) v);
        } else if (v instanceof Long) {
            editor = prefs.edit().putLong(id, (Long) v);
        } else {
            if (v == null) {
                editor = prefs.edit();
            } else {
                editor = prefs.edit().putString(id, v.toString());
            }
        }
        EditorCommitter.commitEditor(editor);
    }

    // Prefers the asynchronous apply() when available, otherwise falls back to commit()
    public static class EditorCommitter {
        /**
         * Resolved once when the class loads; null means the method was not found.
         */
        public static final Method applyMethod = findApplyMethod();

        static public Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        static public void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
            // Any reflective failure falls through to the synchronous commit(), whose boolean
            // result is ignored.
            editor.commit();
        }
    }
}
