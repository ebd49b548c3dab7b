/*
 * Loads and shows one Xiaomi rewarded video at a time, acting itself as the listener for load
 * results. The flags loading, ready, showing and showWhenLoaded coordinate the steps:
 * showRewardVideo either shows a ready ad, marks an in-flight load to show when it finishes, or
 * starts a load that will show itself. When the ad loads, an interaction listener forwards its
 * events to callback. Closing the ad clears ready and starts the next load without showing it.
 */
package com.ss.lib_ads.api;

import ads.AdInteractionListener;

import android.app.Activity;
import android.content.Context;

import com.ss.lib_ads.utils.ActivityTracker;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * 小米 激励视频
 */
class RewardVideoManager implements MMAdRewardVideo.RewardVideoAdListener {
    /**
     * Sent as the reward user id on each load; it keeps this default until showRewardVideo
     * supplies one.
     */
    private String userId = "test";
    private String codeId;
    private boolean cancelled = false;
    public AdInteractionListener callback = null;
    /**
     * Read when a load succeeds; if set, the ad is shown at once instead of waiting for
     * showRewardVideo.
     */
    public boolean showWhenLoaded = false;
    public boolean loading = false;
    public boolean showing = false;
    public boolean ready = false;
    public Activity activity = null;

    public MMAdRewardVideo rewardVideoAd = null;
    public MMRewardVideoAd loadedAd = null;

    public RewardVideoManager() {

    }

    /**
     * 加载
     */
    public void loadRewardVideo(Context context, String codeId, boolean showAfterLoaded) {

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The flag is stored even when the load below is skipped because one is already running,
        // so it applies to that in-flight load.
        this.showWhenLoaded = showAfterLoaded;

        this.codeId = codeId;
        // The SDK object is built only once; a later call with a different codeId keeps loading
        // with the first one.
        if (rewardVideoAd == null) {
            rewardVideoAd = new MMAdRewardVideo(context, this.codeId);
            rewardVideoAd.onCreate();  // 生命周期
        }

        // 防止重复请求
        if (loading) return;
        requestLoad();
    }

    /**
     * Returns true whatever the load state is; isAdReady reports whether an ad is actually loaded.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 展示
     */
    public boolean showRewardVideo(final String userId, final String codeId, Context context, AdInteractionListener callback) {
        this.codeId = codeId;
        this.userId = userId;
        this.callback = callback;
        // Cleared first, so a ready ad is shown directly and is not shown a second time when a
        // load completes.
        showWhenLoaded = false;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        // 正在加载, 等待加载完成后直接展示
        if (loading) {
            showWhenLoaded = true;
            return true;
        }

        // 广告准备完成, 直接展示
        if (rewardVideoAd != null && ready && loadedAd != null) {
            showing = true;
            loadedAd.showAd(activity);
            return true;
        }

        // 广告没有加载, 执行加载操作
        this.loadRewardVideo(context, codeId, true);
        // Every path returns true, including the one where the ad still has to load.
        return true;
    }

    /**
     * 请求激励视频
     */
    public void requestLoad() {
        // Requires rewardVideoAd to exist, which loadRewardVideo ensures; it requests 5 rewards
        // named by rewardName for the stored userId.
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageWidth = 1080;
        mAdConfig.imageHeight = 1920;
        mAdConfig.viewHeight = 1920;
        mAdConfig.viewWidth = 1080;
        mAdConfig.rewardCount = 5;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = userId;

        mAdConfig.setRewardVideoActivity(activity == null ? ActivityTracker.getTopActivity() : activity);

        rewardVideoAd.load(mAdConfig, this);
        // The flag is set after the request is issued and stays set until either load callback
        // clears it.
        loading = true;
    }

    /**
     * 激励视频是否加载完成
     */
    public boolean isAdReady() {
        if (rewardVideoAd == null) {
            return false;
        }
        // 未在加载且没有已加载的广告时重新拉取
        if (!loading && !ready) {
            requestLoad();
        }
        return ready;
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        MediationLogger.log("onRewardVideoAdLoadError=" + mmAdError.toString());
        // Only loading is cleared; ready and showWhenLoaded keep their values, so a pending show
        // waits for the next successful load.
        loading = false;
        if (null != callback) {
            callback.onAdLoadError(mmAdError.toString());
        }
    }

    @Override
    public void onRewardVideoAdLoaded(final MMRewardVideoAd mmRewardVideoAd) {
        MediationLogger.log("onRewardVideoAdLoaded");
        loading = false;
        // A null ad clears loading but sends no callback.
        if (mmRewardVideoAd != null) {
            ready = true;
            loadedAd = mmRewardVideoAd;
            mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    if (null != callback) {
                        callback.onAdClicked();
                    }
                    MediationLogger.log("onAdClicked");
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    if (null != callback) {
                        callback.onAdVideoComplete();
                    }
                    MediationLogger.log("onAdVideoComplete");
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    if (null != callback) {
                        callback.onAdReward();
                    }
                    MediationLogger.log("onAdReward");
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    if (null != callback) {
                        callback.onAdVideoSkipped();
                    }
                    // A skipped ad cannot be shown again, so the next showRewardVideo has to load
                    // a new one.
                    ready = false;
                    MediationLogger.log("onAdVideoSkipped");
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    showing = false;
                    ready = false;
                    if (null != callback) {
                        callback.onAdClosed();
                    }
                    // Reloads for later use without showing; the activity may be null here, and
                    // then the existing SDK object is reused unchanged.
                    loadRewardVideo(activity, codeId, false);
                    MediationLogger.log("onAdClosed");
                }

                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    if (null != callback) {
                        callback.onAdShow();
                    }
                    MediationLogger.log("onAdShown");
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    ready = false;
                    if (null != callback) {
                        callback.onAdFailed(mmAdError.toString());
                    }
                    MediationLogger.log("onAdError :" + mmAdError.toString());
                }
            });
            // onAdReady is reported before an automatic show starts.
            if (null != callback) {
                callback.onAdReady();
            }
            if (showWhenLoaded) {
                showing = true;
                mmRewardVideoAd.showAd(activity);
            }
        }
    }

}
