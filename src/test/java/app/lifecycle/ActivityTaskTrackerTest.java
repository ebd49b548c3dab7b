/*
 * Checks ActivityTaskTracker's list of loading task ids and its count of started activities,
 * driving the Robolectric main looper by hand to reach a delayed reset of the playing task id.
 * setUp clears the singleton so every test gets a fresh tracker from getInstance.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import common.AppStartup;

@RunWith(RobolectricTestRunner.class)
public class ActivityTaskTrackerTest {
    /** Robolectric gives every activity task id 0 (no task); a device gives a real one. */
    public static class InTask extends Activity {
        @Override
        public int getTaskId() {
            // Any nonzero id works; 7 is what the tracker should record as the playing task.
            return 7;
        }
    }

    @Before
    public void setUp() {
        ActivityTaskTracker.instance = null;
        AppStartup.init();
    }

    @Test
    public void loadingTaskIdsSkipTaskZero() {
        ActivityTaskTracker tracker = ActivityTaskTracker.getInstance();
        // Task id 0 is refused, and the second removal of the same id reports false.
        assertFalse(tracker.addLoadingTaskId(0));
        assertTrue(tracker.addLoadingTaskId(7) && tracker.addLoadingTaskId(9));
        assertTrue(tracker.removeLoadingTaskId(7));
        assertFalse(tracker.removeLoadingTaskId(7));
        // After 7 is removed only 9 remains, at index 0.
        assertEquals(9, (int) tracker.loadingTaskIds.get(0));
    }

    @Test
    public void countsStartedActivitiesAndBringsThePlayingTaskBackAfterTheLastStops() {
        ActivityTaskTracker tracker = ActivityTaskTracker.getInstance();
        // The 3 set here is replaced by 7 once the InTask activities start.
        tracker.setPlayingTaskId(3);
        ActivityController<InTask> first = Robolectric.buildActivity(InTask.class).setup();
        ActivityController<InTask> second = Robolectric.buildActivity(InTask.class).setup();
        // Two activities set up and not stopped give a count of 2.
        assertEquals(2, tracker.activityCount);
        assertEquals(7, tracker.playingTaskId);

        second.pause().stop();
        first.pause().stop();
        assertEquals(0, tracker.activityCount);
        // After the last stop, 999 ms of idling leaves the id; one more millisecond, 1000 in
        // total, resets it to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(7, tracker.playingTaskId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0, tracker.playingTaskId);
    }
}
