/*
 * Loads and shows full-screen interstitial ads through one SDK loader that loadAd creates and then
 * keeps. loadFullScreenAd starts a request. When it completes, the ad is shown at once if
 * showByEnd is set; otherwise it is stored in pendingAd until showAd promotes it to readyAd. The
 * loading flag, with its 20-second timeout in loadAd, keeps requests from overlapping. When an ad
 * appears on screen, the next one is preloaded into pendingAd, and closing it frees readyAd.
 */
package com.ss.lib_ads.api;

import ads.AdListener;

import android.app.Activity;
import android.content.Context;

import com.ss.lib_ads.utils.ActivityTracker;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

class InterstitialAdManager {

    private MMAdFullScreenInterstitial interstitialAd = null;

    /**
     * readyAd is the ad being shown or about to be; pendingAd holds an ad that loaded while nobody
     * asked to show it.
     */
    private MMFullScreenInterstitialAd readyAd = null;
    private MMFullScreenInterstitialAd pendingAd = null;
    private AdListener listener = null;
    private Activity activity = null;
    private Context context = null;
    /**
     * When true, the next ad to load is shown right away instead of being stored in pendingAd.
     */
    private boolean showByEnd = false;
    private String codeId = "";
    private String appId = "";
    private boolean loading = false;
    private long loadTime = 0;
    private boolean shown = false;
    public boolean adLoaded = false;

    public InterstitialAdManager() {
    }

    /**
     * Has a side effect: once loadAd has created the loader, a call made while no load is running
     * and no ad is loaded starts a new one.
     */
    public boolean isReady() {
        if (interstitialAd == null)
            return false;
        if (!loading && !adLoaded) {
            loadFullScreenAd();
            MediationLogger.log("InteractionAd", "isCached mLoading = true");
        }
        return adLoaded;
    }

    public void loadAd(Context context, String codeId, boolean showByEnd) {
        if (loading) {
            // Example: after a load started at 0 ms, a call at 15000 ms returns without doing
            // anything, while a call at 25000 ms treats the load as stuck and starts a new one.
            if (System.currentTimeMillis() - loadTime < 20 * 1000)
                return;
            loading = false;
        }

        loadTime = System.currentTimeMillis();
        if (context instanceof Context) {
            this.context = context;
        }
        this.showByEnd = showByEnd;
        this.codeId = codeId;
        // The loader is created once; later code ids are stored for logging but do not replace it.
        if (interstitialAd == null) {
            interstitialAd = new MMAdFullScreenInterstitial(context, codeId);
            interstitialAd.onCreate();
        }
        MediationLogger.log("InteractionAd", "loadExpressDrawNativeAd mLoading = true codeId=" + codeId + ",this=" + this);
        loadFullScreenAd();
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Returns false only when a load is running, the loader exists and nothing has loaded yet. Any
     * other case returns true, even when the ad will only appear after a later load.
     */
    public boolean showAd(String mAppId, String mCodeId, Activity mActivity, int wRate, int yRate, AdListener mCallback) {
        if (loading) {
            MediationLogger.log("InteractionAd", "mLoading = true mActivity=" + this.activity + ",activity=" + mActivity + ",mAdLoadArleady=" + adLoaded);
            // While a load is still running, the request is remembered so the loaded callback
            // shows the ad at once, to this caller. The caller gets false.
            if (interstitialAd != null && !adLoaded) {
                this.listener = mCallback;
                this.activity = mActivity;
                showByEnd = true;
                return false;
            }
        }
        this.listener = mCallback;
        this.activity = mActivity;
        this.codeId = mCodeId;
        this.appId = mAppId;
        // An ad preloaded earlier becomes the one to show now.
        if (pendingAd != null) {
            readyAd = pendingAd;
            pendingAd = null;
        }
        if (readyAd != null) {
            showReadyAd();
        } else if (interstitialAd != null && loading) {
            return true;
        } else {
            // Passing showByEnd true makes the loaded callback show the ad as soon as it arrives.
            loadAd(mActivity, mCodeId, true);
        }
        return true;
    }

    /**
     * Needs readyAd to be non-null.
     */
    public void showReadyAd() {
        shown = true;
        readyAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                if(null != listener){
                    listener.onClick();
                }
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                shown = false;
                // An ad loaded while this one was on screen is still ready.
                adLoaded = pendingAd != null;
                if(null != listener){
                    listener.onClose();
                }
                // Only the closed ad is destroyed; pendingAd stays for the next showAd.
                if(null != readyAd){
                    readyAd.onDestroy();
                    readyAd = null;
                }
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int i, String s) {
                shown = false;
                if(null != listener){
                    listener.onError(" on adRenderFail:" + i + "---- msg" + s);
                }
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                if(null != listener){
                    listener.onShow();
                }
                // Clearing showByEnd before preloading makes the next loaded ad wait in pendingAd
                // instead of appearing over the current one.
                showByEnd = false;
                loadFullScreenAd();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                if(null != listener){
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                // A skipped ad clears adLoaded even if pendingAd holds a preloaded ad, so isReady
                // may then start another load.
                shown = false;
                adLoaded = false;
                if (null != listener){
                    listener.onSkip();
                }
            }
        });
        readyAd.showAd(activity);
    }

    /**
     * Destroys the ads kept for the next show; a load still running keeps its ad unshown.
     */
    public void destroy() {
        showByEnd = false;
        listener = null;
        if (null != readyAd) {
            readyAd.onDestroy();
        }
        if (null != pendingAd) {
            pendingAd.onDestroy();
        }
    }

    public void loadFullScreenAd() {
        // Needs interstitialAd to exist; loadAd creates it, and isReady checks for it. The ad is
        // bound to whatever ActivityTracker reports as the top activity at request time.
        loading = true;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Requests a fixed 1080x1920 portrait size for both image and view.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(ActivityTracker.getTopActivity());
        MediationLogger.log("InteractionAd", "mInterstitialAd.show h=" + adConfig.imageHeight + " w=" + adConfig.imageWidth + " w=" + adConfig.viewWidth + " w=" + adConfig.viewHeight);
        interstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                loading = false;
                if (null != listener) {
                    // A load error is passed to onLoadFailed as text and clears loading, so the next
                    // request can retry immediately.
                    listener.onLoadFailed(error.toString());
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                MediationLogger.log("InteractionAd", "onInterstitialAdLoaded mLoading = false mShowByEnd=" + showByEnd + ",mCodeId=" + codeId + ",mActivity=" + activity + ",this=" + this);
                loading = false;
                // adLoaded becomes true even if the SDK passes a null ad, in which case neither
                // readyAd nor pendingAd changes.
                adLoaded = true;
                if (mmFullScreenInterstitialAd != null) {
                    if (showByEnd) {
                        readyAd = mmFullScreenInterstitialAd;
                        showReadyAd();
                        MediationLogger.log("InteractionAd", "mInterstitialAd.show");
                    } else {
                        MediationLogger.log("InteractionAd", "save next");
                        pendingAd = mmFullScreenInterstitialAd;
                    }
                }

                // onReady is called after the ad has been shown or stored.
                if (null != listener){
                    listener.onReady();
                }
            }
        });
    }
}
