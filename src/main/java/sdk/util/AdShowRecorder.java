/*
 * Keeps persistent per-type counts of ad shows. Each hook reads the current long under its key
 * from the default PrefsCache and writes it back plus one.
 */
package sdk.util;

/**
 * Counts ad shows in the default PrefsCache.
 */
public class AdShowRecorder {
    public static final String REWARD_VIDEO_COUNT = "reward_video_count";
    public static final String INTERSTITIAL_COUNT = "interstitial_count";
    public static final String INTERSTITIAL_VIDEO_COUNT = "interstitial_video_count";

    private static void add(String key) {
        PrefsCache prefs = PrefsCache.getDefault();
        // A key never written reads as 0, so the first show of a type stores 1.
        prefs.putLong(key, prefs.getLong(key, 0) + 1);
    }

    public static void onRewardVideoStarted() {
        add(REWARD_VIDEO_COUNT);
    }

    public static void onInterstitialShown() {
        add(INTERSTITIAL_COUNT);
    }

    public static void onInterstitialVideoShown() {
        add(INTERSTITIAL_VIDEO_COUNT);
    }
}
