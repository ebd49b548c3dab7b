/*
 * Drives MainActivity through Robolectric and checks each behaviour by the static state it leaves
 * behind. The behaviours are the first-start privacy dialog and its two links, agree or decline,
 * the delayed SDK start and OAID storage, the privacy button, the back-key exit flow, and the
 * forwarding of input, focus, configuration, memory and lifecycle calls to UnityPlayer, whose
 * recorded fields the tests read. reset clears the statics that MainActivity, AdManager,
 * OaidHelper and ActivityTaskTracker keep between tests. Main-looper time only moves when idle
 * advances it, which lets the tests pin the 500 ms, 4 s and 5 s delays to the millisecond.
 */
package com.talretix.unitybridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fffme.cn.mi.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ad.manager.AdManager;
import ads.AdsManager;
import app.lifecycle.ActivityTaskTracker;
import sdk.util.AppDataStore;
import sdk.util.OaidHelper;
import sdk.util.PrivacyConsent;
import sdk.util.PrivacyDialog;
import sdk.util.PrivacyHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        // These statics survive from test to test in one run, so without the resets a later test
        // would start from the earlier test's state.
        MainActivity.sInit = false;
        AdManager.appContext = null;
        AdManager.progressDialog = null;
        OaidHelper.initialized = false;
        OaidHelper.oaid = "";
        // Zeroed so that laterStartShowsNoDialog can expect exactly two, one for each activity it
        // starts.
        ActivityTaskTracker.getInstance().activityCount = 0;
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due, so a
     * delay can be pinned to the millisecond.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the URL loaded in the WebView of the newest AlertDialog; the link and button checks
     * use it to see which document opened.
     */
    private static String lastWebUrl() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf((WebView) shadowOf(alert).getView()).getLastLoadedUrl();
    }

    /** Jobs 1, 2 and 9: launch, first-start dialog with its two links, agree, SDK start, OAID. */
    @Test
    public void firstStartAgreeStartsSdksAfterFiveSeconds() {
        // setup runs create, start and resume; with no stored consent, the privacy dialog is
        // already showing when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.activity);
        // The Unity player view must hang directly under the content frame.
        assertSame(activity.findViewById(android.R.id.content), MainActivity.sUnityPlayer.getParent());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // Not cancelable, so back or a tap outside cannot dismiss it without a choice.
        assertFalse(shadowOf(dialog).isCancelable());
        Spanned tips = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText();
        assertTrue(tips.toString().startsWith("欢迎使用小游戏！"));
        assertTrue(tips.toString().contains("1. 为向您提供游戏与广告服务"));
        // Exactly two clickable spans, and their order in the text fixes how they pair with keys
        // and urls below.
        ClickableSpan[] links = tips.getSpans(0, tips.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] keys = {"《用户协议》", "《隐私政策》"};
        String[] urls = {PrivacyHelper.userAgreementUrl, PrivacyHelper.privacyUrl};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            assertEquals(keys[i], tips.subSequence(tips.getSpanStart(link), tips.getSpanEnd(link)).toString());
            // Clicking a span opens an AlertDialog titled with the span's text, whose WebView
            // loads the matching URL.
            link.onClick(dialog.findViewById(R.id.tv_privacy_tips));
            assertEquals(keys[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(urls[i], lastWebUrl());
        }

        // Agree dismisses the dialog and stores consent at once, but the SDKs start later.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyConsent.isAccepted());
        // 4999 ms and then 1 ms pin the SDK start to exactly 5000 ms after agree; one millisecond
        // early, appContext is still null.
        idle(4999);
        assertNull("the SDKs wait 5 s after agree", AdManager.appContext);
        idle(1);
        assertTrue(AdsManager.getInstance().isInitialized());
        assertSame(activity, AdManager.appContext);
        // An OAID was fetched, and the same value was saved under the oaid key.
        assertFalse(OaidHelper.oaid.isEmpty());
        assertEquals(OaidHelper.oaid, AppDataStore.getValue(activity, "oaid", ""));
    }

    /** Job 2: decline finishes the game, stores nothing and starts no SDK. */
    @Test
    public void firstStartDeclineFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Ten seconds is more than the 5 s SDK delay, so any start that had been scheduled would
        // have run by now.
        idle(10000);
        assertFalse(PrivacyConsent.isAccepted());
        assertNull(AdManager.appContext);
        assertFalse(OaidHelper.initialized);
    }

    /** Job 2 and AppStartup: a later start shows no dialog and starts the SDKs; tracking registered once. */
    @Test
    public void laterStartShowsNoDialog() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Agreeing in the first activity stores the consent that the second launch finds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        idle(10000);
        // The number of dialogs shown so far; the second launch must not add to it.
        int shown = ShadowDialog.getShownDialogs().size();

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertSame(later, MainActivity.activity);
        // With no dialog, the SDKs still start 5 s after launch, this time with the later
        // activity.
        idle(5000);
        assertSame(later, AdManager.appContext);
        ActivityTaskTracker tracker = ActivityTaskTracker.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), tracker.context);
        // Both activities were started, giving 2; this relies on reset having zeroed the count.
        assertEquals("one count per started activity", 2, tracker.activityCount);
        assertFalse(first.isFinishing());
    }

    /** Job 3: the privacy button is added once and opens the privacy policy. */
    @Test
    public void privacyButtonOpensPolicy() {
        // Consent is stored first, so no privacy dialog opens and only the button is under test.
        PrivacyConsent.accept();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Called twice so the count below proves that a second call adds no further button.
        activity.AddPriButton();
        activity.AddPriButton();
        // Lets any work posted by AddPriButton run before the children are counted.
        idle(100);
        // Two children: the Unity player view, shown to be attached here by the first test, and
        // the single button.
        assertEquals(2, content.getChildCount());
        Button button = (Button) content.getChildAt(1);
        assertTrue(button.performClick());
        assertEquals("《隐私政策》", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(PrivacyHelper.privacyUrl, lastWebUrl());
    }

    /** Job 6: back opens the exit flow after 500 ms; 10001 finishes, another code keeps the game. */
    @Test
    public void backOpensExitFlow() {
        PrivacyConsent.accept();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(4000); // keys reach the game 4 s after start
        // Both rounds use the same activity: the negative button must leave it running, and only
        // then does the positive one finish it.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // Back is passed to the player and counted as handled at once; the exit dialog only
            // follows later.
            assertTrue(activity.dispatchKeyEvent(back));
            assertSame(back, MainActivity.sUnityPlayer.lastEvent);
            // 499 ms and then 1 ms pin the exit dialog to exactly 500 ms after the key.
            idle(499);
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            idle(1);
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(before, exit);
            exit.getButton(button).performClick();
            // Lets any finish posted by the button click run before isFinishing is read.
            idle(10);
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    /** Jobs 7 and 8: input, focus, configuration, memory and lifecycle reach Unity; keys behind keyEnabled. */
    @Test
    public void eventsReachUnityPlayer() {
        PrivacyConsent.accept();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        UnityPlayer player = MainActivity.sUnityPlayer;
        assertTrue(player.resumed);

        // Closes the key gate by hand; otherwise it opens by itself 4 s after start.
        activity.keyEnabled = false;
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // While gated, key down, back and key up all return false, and none of them reaches the
        // player.
        assertFalse(activity.dispatchKeyEvent(key));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertNull(player.lastEvent);
        idle(1000);
        assertNull("a gated back opens no exit flow", ShadowAlertDialog.getLatestAlertDialog());
        // This constructor makes an ACTION_MULTIPLE event that carries the characters, the one key
        // event the gate lets through.
        KeyEvent multiple = new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0);
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertSame("multi-key events skip the gate", multiple, player.lastEvent);
        // 1000 + 3000 = 4000 ms since setup, the moment the gate opens again.
        idle(3000);
        assertTrue("the gate opens 4 s after start", activity.keyEnabled);
        activity.dispatchKeyEvent(key);
        assertSame(key, player.lastEvent);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        activity.dispatchKeyEvent(up);
        assertSame(up, player.lastEvent);

        // Touch and hover events go to the player with no gate at all.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(activity.dispatchTouchEvent(touch));
        assertSame(touch, player.lastEvent);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        assertTrue(activity.onGenericMotionEvent(hover));
        assertSame(hover, player.lastEvent);

        controller.windowFocusChanged(true);
        assertTrue(player.windowFocused);
        controller.windowFocusChanged(false);
        assertFalse(player.windowFocused);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric hands back the same instance only when the activity handles the change
        // itself, so there is no recreate and the new configuration must reach the player.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.lastConfiguration.orientation);

        // RUNNING_LOW does not count as low memory; RUNNING_CRITICAL and onLowMemory count once
        // each, giving 2.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(0, player.lowMemoryCount);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(2, player.lowMemoryCount);

        // Cleared so that only the log lines from the pause and resume below are counted.
        ShadowLog.clear();
        controller.pause();
        assertFalse(player.resumed);
        controller.resume();
        assertTrue(player.resumed);
        // Each step also reports to MobclickAgent, once for pause and then once for resume.
        assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("onPause"));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("onResume"));
    }
}
