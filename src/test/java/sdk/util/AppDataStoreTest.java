/*
 * Checks AppDataStore's typed put and get, and ProcessNameUtil's process name, against
 * Robolectric's default application.
 */
package sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeRoundTripsAndAnUnknownDefaultTypeGivesNull() {
        // Each row pairs a value with a default of the same type; the key comes from the value's
        // class, so 42 uses kInteger.
        Object[][] valueAndDefault = {{"text", ""}, {42, 0}, {true, false}, {1.5f, 0f}, {7L, 0L}};
        for (Object[] pair : valueAndDefault) {
            String key = "k" + pair[0].getClass().getSimpleName();
            // Before the put, the default comes back.
            assertEquals(pair[1], AppDataStore.getValue(app, key, pair[1]));
            AppDataStore.putValue(app, key, pair[0]);
            assertEquals(pair[0], AppDataStore.getValue(app, key, pair[1]));
        }
        AppDataStore.putValue(app, "kDouble", 2.5d);
        // A Double is stored anyway and reads back as the text 2.5 through a String default.
        assertEquals("2.5", AppDataStore.getValue(app, "kDouble", ""));
        // A Double default gives null, even for a key that holds a String.
        assertNull(AppDataStore.getValue(app, "kString", 2.5d));
    }

    @Test
    public void processNameIsTheApplicationProcess() {
        // Cleared so the name is worked out again rather than reused from an earlier call.
        ProcessNameUtil.processName = null;
        assertEquals(app.getPackageName(), ProcessNameUtil.getProcessName(app));
    }
}
