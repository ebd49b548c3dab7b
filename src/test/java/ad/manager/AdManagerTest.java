/*
 * Robolectric tests that drive AdManager through MainActivity's onJniCall and a recording Unity
 * reward callback. Every test starts from reset AdManager statics, an empty PrefsCache and
 * recorded consent. It then builds MainActivity and idles the main looper so delayed start-up work
 * finishes. Outcomes are read from the recorded Unity calls, the AdShowRecorder counters in
 * PrefsCache, the MobclickAgent log lines and the progress dialog's message.
 */
package ad.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.unity.ads.UnityRewardedAdCallback;
import com.talretix.unitybridge.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AdsManager;
import sdk.util.AdShowRecorder;
import sdk.util.PrefsCache;
import sdk.util.PrivacyConsent;

/** Jobs 4, 5 and 8 (ad events) through MainActivity, then AdManager's gating rules. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> unity = new ArrayList<>();
    private MainActivity activity;

    /**
     * AdManager keeps its state in statics that outlive a test, so every flag, counter, dialog and
     * callback is reset before the activity is built.
     */
    @Before
    public void startGame() {
        MainActivity.sInit = false;
        AdManager.lastInteractionTime = 0;
        AdManager.rewardPlaying = false;
        AdManager.interactionShowing = false;
        AdManager.nRewardReqCount = 0;
        AdManager.progressDialog = null;
        AdManager.adCallback = null;
        PrefsCache.sCache.clear();
        // Consent is recorded before the activity exists, so start-up code that checks it finds it
        // accepted.
        PrivacyConsent.accept();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds on the paused looper lets delayed start-up posts run before the test body.
        idle(10000);
        activity.setUnityCallBack(new UnityRewardedAdCallback() {
            @Override
            public void onUserEarnedReward(String type, float amount) {
                unity.add("reward '" + type + "' " + amount);
            }

            @Override
            public void onRewardedAdClosed() {
                unity.add("closed");
            }
        });
        // Start-up logging is cleared so apadEvents counts only what the test itself triggers.
        ShadowLog.clear();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long count(String key) {
        return PrefsCache.getDefault().getLong(key, 0);
    }

    private static long apadEvents() {
        return ShadowLog.getLogsForTag("MobclickAgent").stream()
                .filter(l -> l.msg.startsWith("onEvent apad")).count();
    }

    /**
     * Returns null when no dialog exists or it has been dismissed, and otherwise its message, so a
     * test can check both presence and wording.
     */
    private static String progress() {
        return AdManager.progressDialog == null || !AdManager.progressDialog.isShowing()
                ? null : shadowOf(AdManager.progressDialog).getMessage().toString();
    }

    /** Job 4: "reward" reaches Unity as reward then close; another tag plays but gives nothing. */
    @Test
    public void rewardReachesUnityCallback() {
        AdManager.showRewardVideo("reward");
        // The progress dialog appears synchronously, before any idling.
        assertEquals("播放视频..", progress());
        idle(1000);
        // One second of idling plays the ad out; the reward arrives with an empty type and amount
        // 1.0, before the close.
        assertEquals(List.of("reward '' 1.0", "closed"), unity);
        assertNull(progress());
        assertEquals(1, count(AdShowRecorder.REWARD_VIDEO_COUNT));
        assertEquals(1, apadEvents());

        // A tag other than reward still counts as a reward video start, yet the Unity list stays
        // at two entries.
        AdManager.showRewardVideo("coin");
        idle(1000);
        assertEquals(2, count(AdShowRecorder.REWARD_VIDEO_COUNT));
        assertEquals("only the \"reward\" tag reaches Unity", 2, unity.size());
    }

    /** Job 4: with no "reward" slot there is no ad: the "no ad" progress shows, Unity gets nothing. */
    @Test
    public void noAdShowsProgress() {
        AdsManager ads = AdsManager.getInstance();
        try {
            // Re-initialising with an empty slot list removes the reward slot; the finally block
            // restores the bundled config so later tests are unaffected.
            assertTrue(ads.init(RuntimeEnvironment.getApplication(),
                    "[{\"platform\":\"xiaomi\",\"appId\":\"a\",\"appKey\":\"k\",\"slots\":[]}]"));
            AdManager.showRewardVideo("reward");
            assertEquals("暂时没有广告..", progress());
            idle(1000);
            assertTrue(unity.isEmpty());
            assertFalse(AdManager.rewardPlaying);
        } finally {
            ads.init(RuntimeEnvironment.getApplication(), null);
        }
    }

    /** Job 4 rules: while a video plays two requests are swallowed, the third goes through; no interstitial meanwhile. */
    @Test
    public void requestsDuringPlaybackAreSwallowed() {
        // Calling the video listener's onShow directly simulates playback: it sets rewardPlaying
        // and counts one interstitial video.
        AdManager.videoListener.onShow();
        assertTrue(AdManager.rewardPlaying);
        assertEquals(1, count(AdShowRecorder.INTERSTITIAL_VIDEO_COUNT));
        // While a video plays, Slime_Play shows no interstitial, so INTERSTITIAL_COUNT and
        // lastInteractionTime stay at 0.
        activity.onJniCall("Slime_Play");
        AdManager.showRewardVideo("first");
        // Both requests are swallowed whatever their tag, so no progress dialog is created and
        // Unity hears nothing.
        AdManager.showRewardVideo("reward");
        idle(1000);
        assertNull(AdManager.progressDialog);
        assertTrue(unity.isEmpty());
        assertEquals(0, count(AdShowRecorder.INTERSTITIAL_COUNT));
        assertEquals(0, AdManager.lastInteractionTime);

        // The third request goes through and resets nRewardReqCount to 0 at once.
        AdManager.showRewardVideo("reward");
        assertEquals(0, AdManager.nRewardReqCount);
        idle(1000);
        // The reward then plays fully, giving the reward and close entries.
        assertEquals(2, unity.size());
        assertFalse("the reward ad clears the playing flag", AdManager.rewardPlaying);
    }

    /** Job 5: "Slime_Play" shows the interstitial; other messages do nothing; the 30 s interval is strict. */
    @Test
    public void slimePlayShowsInterstitialWithInterval() {
        // A message other than Slime_Play leaves lastInteractionTime at its reset value of 0.
        activity.onJniCall("Slime_Over");
        idle(1000);
        assertEquals(0, AdManager.lastInteractionTime);

        activity.onJniCall("Slime_Play");
        idle(1000);
        assertEquals(1, count(AdShowRecorder.INTERSTITIAL_COUNT));
        assertEquals(1, apadEvents());
        assertFalse("closed again", AdManager.interactionShowing);
        // lastInteractionTime is kept in seconds, on the same clock as currentTimeSeconds.
        long shownAt = AdManager.lastInteractionTime;
        assertTrue(AdManager.currentTimeSeconds() - shownAt <= 1);

        // A second call straight away falls within the interval, so the count stays at 1.
        activity.onJniCall("Slime_Play");
        idle(1000);
        assertEquals(1, count(AdShowRecorder.INTERSTITIAL_COUNT));
        // Backdating probes the boundary: 30 elapsed seconds is refused and 31 is accepted, so an
        // interstitial needs strictly more than 30 seconds since the last one.
        AdManager.lastInteractionTime = AdManager.currentTimeSeconds() - 30;
        activity.onJniCall("Slime_Play");
        idle(1000);
        assertEquals("exactly 30 s is refused", 1, count(AdShowRecorder.INTERSTITIAL_COUNT));
        AdManager.lastInteractionTime = AdManager.currentTimeSeconds() - 31;
        activity.onJniCall("Slime_Play");
        idle(1000);
        assertEquals(2, count(AdShowRecorder.INTERSTITIAL_COUNT));
    }
}
