/*
 * Checks two base activities under Robolectric through small subclasses. Screen, built on
 * BaseActivity, must come up in portrait with its layout inflated and its content sized from the
 * screen width. Clean, built on BaseCleanActivity, must list its task id with ActivityTaskTracker
 * while it is alive, get AdsManager to report a ready video, and remove the id once destroyed.
 * setUp clears the tracker singleton and runs AppStartup.init again, so each test starts from
 * fresh static state.
 */
package com.selrimex.games.lib_pops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdsManager;
import app.lifecycle.ActivityTaskTracker;
import common.AppStartup;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class Screen extends BaseActivity {
        /**
         * Uses the update dialog layout so that findViewById on update_btn can prove the layout
         * was inflated.
         */
        @Override public int getLayoutId() { return R.layout.pops_dialog_update; }
        @Override public void initViews() {}
    }

    public static class Clean extends BaseCleanActivity {
        @Override public int getLayoutId() { return 0; }
        @Override public void initViews() {}
        /** Robolectric gives every activity task id 0 (no task); a device gives a real one. */
        @Override public int getTaskId() { return 7; }
    }

    @Before
    public void setUp() {
        // The tracker is a static singleton, so without this reset task ids from an earlier test
        // would still be listed.
        ActivityTaskTracker.instance = null;
        AppStartup.init();
    }

    @Test
    public void portraitWithItsLayoutAndContentSizedFromTheScreenWidth() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertNotNull(screen.findViewById(R.id.update_btn));
        // the default 320 px wide mdpi screen: 320 - 90 dp = 230, 230 / 1.36 = 169
        assertEquals(230, screen.contentWidth);
        assertEquals(169, screen.contentHeight);
    }

    @Test
    public void cleanActivityIsALoadingTaskWhileAliveAndRequestsTheVideoAd() {
        // Guarded because the AdsManager singleton may already have been initialized by an earlier
        // test in the same run.
        if (!AdsManager.getInstance().isInitialized()) {
            AdsManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        }
        ActivityController<Clean> clean = Robolectric.buildActivity(Clean.class).setup();
        // Runs the work posted to the main looper during setup, so the video request has finished
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ActivityTaskTracker.getInstance().loadingTaskIds.contains(7));
        assertTrue(AdsManager.getInstance().isVideoReady());

        // Only the full pause, stop and destroy sequence is expected to remove task 7 from the
        // loading list.
        clean.pause().stop().destroy();
        assertFalse(ActivityTaskTracker.getInstance().loadingTaskIds.contains(7));
    }
}
