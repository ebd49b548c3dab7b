/*
 * Robolectric tests that drive AdsManager by slot name through XiaomiAdPlatform. Each job is
 * checked at the caller's side by a Recorder that logs every listener callback. setUp clears the
 * process-wide platform singleton by reflection and initialises AdsManager from CONFIG. tearDown
 * returns AdsManager to the bundled config, clears the platform again and drops the dispatcher's
 * listener, so other test classes start clean. Time moves by idling the paused main looper in
 * whole seconds, or by one task where an in-between state is observed.
 */
package ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.lib_ads.R;
import com.ss.lib_ads.api.SplashCActivity;
import com.ss.lib_ads.api.XiaomiAdPlatform;
import com.ss.lib_ads.enums.SizeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AdsManager's jobs by slot name, through XiaomiAdPlatform and its managers on the Xiaomi
 * stand-in, each ending at the caller's listener or view. The slot "bad" has the id "", which the
 * stand-in answers with a load error. Robolectric's screen is 320x470 px.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * Every slot name the tests use is listed, so getSlotId resolves each one. The entry carries
     * appKey, which is what the rejected config at the end of the first test lacks.
     */
    private static final String CONFIG = "[{\"platform\":\"xiaomi\",\"appId\":\"app\",\"appKey\":\"key\","
            + "\"slots\":[{\"name\":\"reward\",\"id\":\"r1\"},{\"name\":\"interaction\",\"id\":\"i1\"},"
            + "{\"name\":\"video\",\"id\":\"v1\"},{\"name\":\"video_sdk\",\"id\":\"v2\"},"
            + "{\"name\":\"banner\",\"id\":\"b1\"},{\"name\":\"native\",\"id\":\"n1\"},"
            + "{\"name\":\"express\",\"id\":\"e1\"},{\"name\":\"splash\",\"id\":\"s1\"},{\"name\":\"bad\",\"id\":\"\"}]}]";
    /**
     * Asserted verbatim in several tests, which checks that no layer between the SDK and the
     * listener rewrites the error text.
     */
    private static final String LOAD_ERROR = "MMAdError code=-1, message=empty code id";

    /**
     * AdsManager is process-wide, so its state carries across tests unless setUp and tearDown
     * reset it.
     */
    private final AdsManager ads = AdsManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        freshPlatform();
        assertTrue(ads.init(app, CONFIG));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One second of idling lets any posts from building the activity run before the test body.
        idle(1);
    }

    /** Leaves the bundled config, no loaded ads and no splash listener behind for other classes. */
    @After
    public void tearDown() throws Exception {
        ads.init(app, null);
        freshPlatform();
        AdCallbackDispatcher.getInstance().setListener(null);
    }

    @Test
    public void initFromJsonOrBundledAssetAndMissingSlots() {
        assertTrue(ads.isInitialized());
        assertEquals("r1", ads.getSlotId("reward"));
        // An unknown name gives an empty id, and showRewardAd then fails at once: it returns false
        // and reports onAdFailed with its failure text.
        assertEquals("", ads.getSlotId("nope"));
        Recorder missing = new Recorder();
        assertFalse(ads.showRewardAd("nope", activity, missing, "user", ""));
        assertEquals(asList("onAdFailed[找不到广告位]"), missing.events);

        // A null config falls back to the bundled asset, whose slot ids replace CONFIG's.
        assertTrue(ads.init(app, null)); // src/main/assets/ad_config.json
        assertEquals("placeholder-reward-id", ads.getSlotId("reward"));
        assertEquals("placeholder-video-id", ads.getVideoSlotId());

        // The only difference from noAdShowsProgress's accepted config is the missing appKey, so
        // an entry without it makes init return false.
        assertFalse(ads.init(app, "[{\"platform\":\"xiaomi\",\"appId\":\"app\",\"slots\":[]}]"));
    }

    @Test
    public void rewardInterstitialAndVideoReachTheirListeners() {
        Recorder reward = new Recorder();
        assertTrue(ads.showRewardAd("reward", activity, reward, "user", ""));
        // A single task delivers the load, and the ad is shown within that same task.
        runOneTask(); // loaded, shown at once
        assertTrue(ads.isPlatformReady());
        idle(1);
        // isPlatformReady is true while the ad is on screen and false once a second of idling has
        // played and closed it.
        assertFalse(ads.isPlatformReady());
        // loaded, play start, play end, reward, closed, the next one preloaded
        assertEquals(asList("onAdReady[]", "onAdShow[]", "onAdVideoComplete[]", "onAdReward[]", "onAdClosed[]",
                "onAdReady[]"), reward.events);

        // Interstitials report through the onReady, onShow, onClose family, unlike the reward ad's
        // onAd names.
        Recorder interstitial = new Recorder();
        assertTrue(ads.showInterstitial("interaction", activity, 100, 100, interstitial));
        runOneTask();
        assertTrue(ads.isReady("i1")); // on screen
        idle(1);
        assertFalse(ads.isReady("i1"));
        // loaded, shown, video end, closed, the next one kept
        List<String> shown = asList("onReady[]", "onShow[]", "onVideoComplete[]", "onClose[]", "onReady[]");
        assertEquals(shown, interstitial.events);

        Recorder video = new Recorder();
        // The default video slot goes down the same path as the interstitial and produces the
        // identical sequence, including the kept successor.
        ads.showDefaultVideoAd(activity, 100, 100, video, false);
        idle(1);
        assertEquals(shown, video.events);

        Recorder failing = new Recorder();
        ads.showVideoAd("bad", activity, 100, 100, failing, false);
        idle(1);
        // A failed load ends at onLoadFailed, with nothing shown and no further events.
        assertEquals(asList("onLoadFailed[" + LOAD_ERROR + "]"), failing.events);
    }

    @Test
    public void preloadsMakeTheReadyChecksTrue() {
        // setUp's fresh platform has nothing loaded, so every ready check starts false.
        assertFalse(ads.isPlatformLoaded());
        assertFalse(ads.isVideoReady());
        assertFalse(ads.isSlotEnabled("interaction"));
        assertFalse(ads.isSlotEnabled("video_sdk"));

        ads.preloadAd("reward", activity, 0, 0);
        ads.showOverlayAd("video", activity, 0, 0);
        ads.showOverlayAd("interaction", activity, 0, 0);
        idle(1);
        assertTrue(ads.isPlatformLoaded());
        assertTrue(ads.isVideoReady());
        assertTrue(ads.isSlotEnabled("interaction"));
        // video_sdk is not loaded by the individual calls above; only preloadAllAds covers it.
        assertFalse(ads.isSlotEnabled("video_sdk"));

        ads.preloadAllAds(activity, 0, 0);
        idle(1);
        assertTrue(ads.isSlotEnabled("video_sdk"));

        // a ready check starts no new load, so the preloaded video shows at once
        assertTrue(ads.isPlatformLoaded());
        // A null listener is accepted; the preloaded reward ad is used instead of a new load.
        assertTrue(ads.showRewardAd("reward", activity, null, "user", ""));
        // True without any idling, which shows the ad was displayed straight from the preload.
        assertTrue(ads.isPlatformReady());
        idle(1);
    }

    @Test
    public void interstitialAskedForDuringAPreloadAndDestroyed() {
        ads.showOverlayAd("interaction", activity, 0, 0);
        Recorder waiting = new Recorder();
        // While the preload is still in flight, showInterstitial returns false but remembers the
        // request and serves it when the load completes.
        assertFalse(ads.showInterstitial("interaction", activity, 100, 100, waiting)); // shown once loaded
        idle(1);
        assertEquals(asList("onReady[]", "onShow[]", "onVideoComplete[]", "onClose[]", "onReady[]"), waiting.events);
        assertTrue(ads.isSlotEnabled("interaction")); // the next one is kept

        // Destroying the slot also drops the kept successor, so the slot no longer reads as
        // enabled.
        ads.destroyInterstitial("interaction", activity);
        assertFalse(ads.isSlotEnabled("interaction"));
    }

    @Test
    public void bannerInContainerOrAtTheScreenEdge() {
        Recorder banner = new Recorder();
        FrameLayout box = new FrameLayout(activity);
        // A caller's container comes back as the banner view itself.
        assertSame(box, ads.showNativeAd("banner", activity, box, 100, -1, 6.4f, banner));
        idle(1);
        assertTrue(showsAd(box));
        // onBannerShown reports the unit id xiaomi and revenue 0.0.
        assertEquals(asList("onBannerShown[xiaomi, 0.0]"), banner.events);

        // On another activity the banner gets a container of its own: half as wide, centred, at
        // the bottom. The caller's container is emptied and the listener kept.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // No listener is passed here, yet the second event reaches banner, so the listener from
        // the earlier call is reused.
        ads.showBanner("banner", other, 50, -1, 6.4f);
        idle(1);
        View bottom = lastContentChild(other);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottom.getLayoutParams();
        // 50 percent of the 320 px width is 160. Centring that leaves 80 px on each side, hence an
        // x of 80.
        assertEquals(160, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(80f, bottom.getX(), 0f);
        assertTrue(showsAd(bottom));
        assertEquals(0, box.getChildCount());
        assertEquals(2, banner.events.size());

        // Any other height percentage places the top edge: 25 % of 470 px.
        ads.showBannerWithSize("banner", activity, 100, 25, 6.4f);
        idle(1);
        View top = lastContentChild(activity);
        assertEquals(320, top.getLayoutParams().width);
        // 25 percent of 470 px is 117.5, kept as a float for the top offset.
        assertEquals(117.5f, top.getY(), 0f);
        assertTrue(showsAd(top));

        // Destroying removes the ad from the view and reports a close with a null reason.
        ads.destroyBanner("banner", activity);
        assertFalse(showsAd(top));
        assertEquals("onBannerClosed[xiaomi, null, 0.0]", banner.events.get(banner.events.size() - 1));

        Recorder failing = new Recorder();
        ads.showNativeAd("bad", activity, null, 100, -1, 6.4f, failing);
        idle(1);
        // A banner load failure reports the unit id followed by the verbatim error.
        assertEquals(asList("onBannerLoadError[xiaomi, " + LOAD_ERROR + "]"), failing.events);
    }

    @Test
    public void nativeFeedViewReachesTheClickListener() {
        // An Application context, not an Activity, is enough for fetching feed ads.
        ads.refreshFeed("native", app, 2); // an application context
        runOneTask(); // one ad cached, a prefetch still queued
        Recorder feed = new Recorder();
        ads.bindClickListener("native", activity, feed);
        // answered at once from the ad that refreshFeed cached
        assertEquals(asList("onAdView[view, ]"), feed.events);
        // The view is inflated from the library layout, with its title filled from the ad.
        assertEquals("Stand-in ad", ((TextView) feed.view.findViewById(R.id.view_title)).getText().toString());
        idle(1);
        // The impression only arrives once the looper runs, as onAdViewShown.
        assertEquals(asList("onAdView[view, ]", "onAdViewShown[xiaomi]"), feed.events); // impression

        Recorder failing = new Recorder();
        ads.bindClickListener("bad", activity, failing);
        idle(1);
        // Failures reach onAdView with a null view and the error prefixed with
        // onNativeAdLoadFail:.
        assertEquals(asList("onAdView[null, onNativeAdLoadFail:" + LOAD_ERROR + "]"), failing.events);
    }

    @Test
    public void expressViewRendersIntoItsContainer() {
        Recorder express = new Recorder();
        View bottom = ads.showFeedAd("express", activity, null, 100, 10, false, express);
        // onLoadStart has already arrived before any idling, because ExpressAdManager fires it
        // synchronously.
        assertEquals(asList("onLoadStart[]"), express.events);
        idle(1);
        assertEquals(asList("onLoadStart[]", "onAdLoaded[]"), express.events);
        assertSame(bottom, lastContentChild(activity));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottom.getLayoutParams();
        assertEquals(320, params.width); // 100 % x 10 % of the screen
        // 10*470/100 is exactly 47; percent sizes use integer division, so any fraction would be
        // dropped.
        assertEquals(47, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(showsAd(bottom));

        FrameLayout box = new FrameLayout(activity);
        box.addView(new View(activity));
        // A null listener is allowed, and a caller container is returned as is.
        assertSame(box, ads.showNativeAdWithSize("express", activity, SizeType.Percent, box, 50, 50, false, null));
        idle(1);
        assertEquals(1, box.getChildCount()); // emptied, then the ad
        assertTrue(showsAd(box));

        ads.showFeed("express", activity, 200, 50); // pixels
        idle(1);
        View feed = lastContentChild(activity);
        // Pixel sizes pass straight through: 200 by 50, with no scaling.
        assertEquals(200, feed.getLayoutParams().width);
        assertEquals(50, feed.getLayoutParams().height);
        assertTrue(showsAd(feed));

        Recorder failing = new Recorder();
        ads.showNativeAdPercent("bad", activity, null, 100, 10, false, failing);
        idle(1);
        // An express load failure reports onLoadStart first, then the verbatim error.
        assertEquals(asList("onLoadStart[]", "onLoadError[" + LOAD_ERROR + "]"), failing.events);
    }

    @Test
    public void splashRelaysToTheLastListenerFinishesAndRetries() throws Exception {
        Recorder caller = new Recorder();
        ads.showSplash("splash", activity, "main", -1, caller);
        // The splash runs in its own activity, built from the intent the application recorded.
        SplashCActivity splash = launchedSplash();
        idle(1);
        assertTrue(showsAd(splash.findViewById(R.id.fl)));
        assertEquals(asList("onPriceUpdate[0.0]"), caller.events); // shown

        // A pre-splash takes over the splash's events; another one within 5 s is refused.
        Recorder pre = new Recorder();
        Recorder refused = new Recorder();
        ads.showPreSplash("splash", activity, "pre", -1, pre);
        ads.showPreSplash("splash", activity, "pre", -1, refused);
        assertEquals(asList("onShowResult[false, 不能再5秒内连续显示]"), refused.events);
        // Three seconds let the splash dismiss. The dismissal goes only to pre, as onEcpmReport,
        // while caller keeps its single event, since only the last listener hears.
        idle(3);
        assertTrue(splash.isFinishing());
        assertEquals(asList("onEcpmReport[0.0]"), pre.events); // dismissed
        assertEquals(1, caller.events.size());

        Thread.sleep(5000); // the window is measured on the real clock
        Recorder later = new Recorder();
        ads.showPreSplash("splash", activity, "pre", -1, later);
        // Once the window has passed, a pre-splash is accepted and reports nothing synchronously.
        assertEquals(Collections.emptyList(), later.events);

        // A load error is retried 7 times about 0.8 s apart, then the splash finishes.
        Recorder failing = new Recorder();
        ads.showSplash("bad", activity, "main", -1, failing);
        SplashCActivity retrying = launchedSplash();
        // Seven retries about 0.8 s apart take roughly 5.6 s, so the splash is still open after 5
        // s and has finished by 10 s.
        idle(5);
        assertFalse(retrying.isFinishing());
        idle(5);
        assertTrue(retrying.isFinishing());
        // Eight events in all: the seventh still reports true, and the eighth, after the last
        // retry, reports false.
        assertEquals(8, failing.events.size());
        assertEquals("onShowResult[true, " + LOAD_ERROR + "]", failing.events.get(6));
        assertEquals("onShowResult[false, " + LOAD_ERROR + "]", failing.events.get(7));

        // With no ad shown, ticks that reach 100 % stop, and the 40 s timeout still ends the splash.
        ads.showSplash("bad", activity, "main", -1, null);
        SplashCActivity stalled = launchedSplash();
        // Starting at 98 lets one second of ticks reach the cap of 100.
        stalled.progress = 98;
        idle(1);
        assertEquals(100, stalled.progress);
        // Forty more seconds reach the timeout, which ends the splash even though no ad was shown.
        idle(40);
        assertTrue(stalled.isFinishing());
    }

    @Test
    public void dispatcherRelaysToTheListenerSetLast() {
        // The dispatcher holds a single listener. Reports made with none set are dropped, and
        // setting a new listener replaces the previous one entirely.
        AdCallbackDispatcher dispatcher = AdCallbackDispatcher.getInstance();
        Recorder first = new Recorder();
        Recorder last = new Recorder();
        dispatcher.setListener(null);
        dispatcher.reportResult(true, "dropped");
        dispatcher.setListener(first);
        dispatcher.setListener(last);
        dispatcher.reportResult(true, "ok");
        // Revenue, shown and closed reports arrive as onRevenueReport, onShowStart and onShowEnd.
        dispatcher.reportRevenue(1.5);
        dispatcher.reportShown();
        dispatcher.reportClosed();
        assertEquals(asList("onShowResult[true, ok]", "onRevenueReport[1.5]", "onShowStart[]", "onShowEnd[]"),
                last.events);
        assertEquals(0, first.events.size());
    }

    private SplashCActivity launchedSplash() {
        // getNextStartedActivity consumes the recorded launch, so it must be called exactly once
        // per showSplash.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SplashCActivity.class, intent).setup().get();
    }

    private static View lastContentChild(Activity activity) {
        // addContentView appends to the content frame, so the newest ad container is its last
        // child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The stand-in's ads are grey "AD" labels. */
    private static boolean showsAd(View view) {
        // Searches depth-first for a TextView whose text is exactly AD.
        if (view instanceof TextView) return "AD".contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsAd(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** No other way to drop the ads that the process-wide platform keeps loaded between tests. */
    private static void freshPlatform() throws Exception {
        // Nulling the static instance field makes the next use build a new platform; this depends
        // on the field keeping the name instance.
        Field instance = XiaomiAdPlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle(int seconds) {
        // Advances Robolectric's clock in whole seconds on the paused main looper, running timed
        // posts in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void runOneTask() {
        // Runs only the next queued task without advancing the clock, so an in-between state can
        // be asserted.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The caller: writes down every callback as name[arguments]. */
    static class Recorder implements AdInteractionListener, AdListener, AdLoadListener, AdRevenueListener,
            AdClickListener, AdShowListener {
        final List<String> events = new ArrayList<>();
        /**
         * The last view given to onAdView, kept so a test can inspect the inflated ad.
         */
        View view;

        private void add(String name, Object... args) {
            // asList over the varargs renders entries such as onShowResult[true, ok], or name[]
            // when there are no arguments.
            events.add(name + asList(args));
        }

        @Override public void onAdVideoComplete() { add("onAdVideoComplete"); }
        @Override public void onAdVideoSkipped() { add("onAdVideoSkipped"); }
        @Override public void onAdReward() { add("onAdReward"); }
        @Override public void onAdLoadError(String error) { add("onAdLoadError", error); }
        @Override public void onAdFailed(String error) { add("onAdFailed", error); }
        @Override public void onAdReady() { add("onAdReady"); }
        @Override public void onAdShow() { add("onAdShow"); }
        @Override public void onAdClicked() { add("onAdClicked"); }
        @Override public void onAdClosed() { add("onAdClosed"); }

        @Override public void onError(String error) { add("onError", error); }
        @Override public void onClick() { add("onClick"); }
        @Override public void onClose() { add("onClose"); }
        @Override public void onLoadFailed(String error) { add("onLoadFailed", error); }
        @Override public void onVideoComplete() { add("onVideoComplete"); }
        @Override public void onReady() { add("onReady"); }
        @Override public void onSkip() { add("onSkip"); }
        @Override public void onShow() { add("onShow"); }

        @Override public void onLoadError(String error) { add("onLoadError", error); }
        @Override public void onLoadStart() { add("onLoadStart"); }
        @Override public void onLoadTimeout() { add("onLoadTimeout"); }
        @Override public void onLoadMessage(String info) { add("onLoadMessage", info); }
        @Override public void onPriceReceived(double price) { add("onPriceReceived", price); }
        @Override public void onRequest() { add("onRequest"); }
        @Override public void onRetry() { add("onRetry"); }
        @Override public void onAdLoaded() { add("onAdLoaded"); }

        @Override public void onRevenueSource(String source) { add("onRevenueSource", source); }
        @Override public void onRevenue(String unitId, double revenue) { add("onRevenue", unitId, revenue); }
        @Override public void onBannerClicked(String unitId, double revenue) { add("onBannerClicked", unitId, revenue); }
        @Override public void onBannerShown(String unitId, double revenue) { add("onBannerShown", unitId, revenue); }
        @Override public void onBannerClosed(String unitId, String reason, double revenue) {
            add("onBannerClosed", unitId, reason, revenue);
        }
        @Override public void onBannerLoadError(String unitId, String error) { add("onBannerLoadError", unitId, error); }

        @Override public void onAdViewError(String message) { add("onAdViewError", message); }
        @Override public void onAdViewClicked(String unitId) { add("onAdViewClicked", unitId); }
        @Override public void onAdViewShown(String unitId) { add("onAdViewShown", unitId); }
        @Override public void onAdView(View v, String error) {
            view = v;
            // Only null or view is recorded, with the view itself stored separately, so the event
            // list stays comparable as strings.
            add("onAdView", v == null ? "null" : "view", error);
        }
        @Override public void onClickResult(String unitId, String info) { add("onClickResult", unitId, info); }
        @Override public void onClickTrack(String unitId) { add("onClickTrack", unitId); }

        @Override public void onShowResult(boolean success, String message) { add("onShowResult", success, message); }
        @Override public void onEcpmReport(double ecpm) { add("onEcpmReport", ecpm); }
        @Override public void onRevenueReport(double revenue) { add("onRevenueReport", revenue); }
        @Override public void onShowStart() { add("onShowStart"); }
        @Override public void onShowDuration(long duration) { add("onShowDuration", duration); }
        @Override public void onShowEnd() { add("onShowEnd"); }
        @Override public void onPriceUpdate(double price) { add("onPriceUpdate", price); }
    }
}
