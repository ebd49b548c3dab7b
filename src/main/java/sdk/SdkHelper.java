/*
 * Gates SDK start-up on privacy consent. start asks PrivacyHelper, and on approval posts to the
 * main thread after the delay given to init. That post sets the AdsManager app id from the config
 * channel, initialises AdsManager once, and starts AdManager, OaidHelper and MainActivity's ad
 * preload. Without an earlier init, the default Config has a null channel and the delay is 0.
 */
package sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ad.manager.AdManager;
import ads.AdsManager;
import com.talretix.unitybridge.MainActivity;
import sdk.util.OaidHelper;
import sdk.util.PrivacyHelper;

/**
 * Starts the ad and id SDKs once the user has agreed to the privacy terms.
 */
public class SdkHelper {
    public static class Config {
        public long timeoutMillis;
        public int priority;
        public String channel;
    }

    private static Config config = new Config();
    private static long delayMillis;

    public static void init(Config sdkConfig, long delay) {
        config = sdkConfig;
        delayMillis = delay;
    }

    /**
     * Nothing starts when the user declines.
     */
    public static void start(final Activity activity) {
        PrivacyHelper.checkPrivacy(activity, (approve, now) -> {
            if (!approve) {
                return;
            }
            // activity is captured by the delayed task, so it is still used even if it finishes
            // before the delay ends.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AdsManager.getInstance().setAppId(config.channel);
                if (!AdsManager.getInstance().isInitialized()) {
                    // Passing null makes AdsManager use the bundled asset config; the
                    // isInitialized check stops a repeated start from initialising it again.
                    AdsManager.getInstance().init(activity.getApplication(), null);
                }
                AdManager.initAds(activity);
                OaidHelper.init(activity);
                MainActivity.preloadAd(activity);
            }, delayMillis);
        });
    }
}
