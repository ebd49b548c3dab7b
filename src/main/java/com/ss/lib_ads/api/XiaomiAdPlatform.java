/*
 * Routes every ad call of the AdPlatform contract to the MiMo mediation SDK, through one manager
 * object per ad id and format. A single process-wide instance from getInstance holds a lazily
 * filled map for each of the express, native, interstitial and banner formats, plus one reward
 * video manager shared by all ids. initSdk must run first: it sets the static sdkInitialized flag,
 * and until then most entry points return early with null, false, 0 or nothing. Several methods
 * only forward to another, such as showVideo to showInterstitial, preloadVideo to loadInterstitial
 * and showBannerAd to showNativeExpress, so different names can reach the same map entry.
 */
package com.ss.lib_ads.api;

import ads.AdClickListener;
import ads.AdInteractionListener;
import ads.AdListener;
import ads.AdLoadListener;
import ads.AdRevenueListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.platform.AdPlatform;
import com.ss.lib_ads.utils.AdLogger;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.HashMap;

public class XiaomiAdPlatform extends AdPlatform{

    /**
     * Created on the first getInstance call and then kept in this static field, so every caller
     * shares the same maps and reward manager.
     */
    private static XiaomiAdPlatform instance;
    /**
     * Static, set only by initSdk and never cleared in this class; it is the gate that most
     * methods check before touching a manager.
     */
    private static boolean sdkInitialized = false;
    private String currentAdId = "";
    /**
     * Holds "topon" until initSdk replaces it with the host app's package name from the Context.
     */
    private String packageName = "topon";
    /**
     * Defaults to true and is overwritten by initSdk's bClickConfirm; startSplashActivity sends it
     * to the splash screen as the "click_confirm" extra.
     */
    private boolean clickConfirm = true;
    //reward video
    private RewardVideoManager rewardVideoManager;
    /**
     * Each map is keyed by the ad or position id the caller passes, and an entry is created on
     * first use by a get-then-put; only interstitialAds ever has entries removed.
     */
    private HashMap<String, ExpressAdManager> expressAds;
    private HashMap<String, NativeAdManager> nativeAds;
    private HashMap<String, InterstitialAdManager> interstitialAds;
    private HashMap<String, BannerAdManager> bannerAds;

    private XiaomiAdPlatform() {
        // A single RewardVideoManager is shared by every ad id. preloadRewardVideo,
        // isRewardVideoAvailable, showRewardVideo, isRewardVideoReady and isRewardVideoShowing all
        // use it.
        rewardVideoManager = new RewardVideoManager();
        expressAds = new HashMap<String, ExpressAdManager>();
        nativeAds = new HashMap<>();
        interstitialAds = new HashMap<>();
        bannerAds = new HashMap<>();
    }


    public static XiaomiAdPlatform getInstance() {
        // The first call builds the instance and later calls return that same one.
        if (instance == null) {
            instance = new XiaomiAdPlatform();
        }
        return instance;
    }
    // ---------------------------------- all Api ---------------------------------
    @Override
    public void preloadAd(Context context, String adId, int wRate, int yRate, float whRatio) {
        if (!sdkInitialized) {
            return;
        }
        // Uses the same bannerAds entry as createBannerView and requestBanner, so a preload for an
        // id works on the manager that later shows that id.
        BannerAdManager manager = this.bannerAds.get(adId);
        if (manager == null) {
            manager = new BannerAdManager();
            this.bannerAds.put(adId, manager);
        }
        manager.preloadAd(context, adId, wRate, yRate, whRatio);

    }

    @Override
    public View createExpressView(String adType, Activity activity, SizeType sizeType, String posId, ViewGroup container, int widthPx, int heightPx, boolean allowDynamic, AdLoadListener adLoadListener) {
        if (!sdkInitialized) {
            return null;
        }
        // Get-or-create: repeated calls with the same posId reuse one ExpressAdManager rather than
        // building a new one each time.
        ExpressAdManager manager = this.expressAds.get(posId);
        if (manager == null) {
            manager = new ExpressAdManager();
            this.expressAds.put(posId, manager);
        }
        // Returns whatever view the manager builds; the null return above is what callers get
        // before initSdk.
        return manager.createView(activity, sizeType, adType, posId, container, widthPx, heightPx, allowDynamic, adLoadListener);
    }

    @Override
    public View createBannerView(String adType, String adId, Activity activity, ViewGroup container, int wRate, int yRate, float whRatio, AdRevenueListener listener) {
        if (!sdkInitialized) {
            return null;
        }
        // Records the last requested banner id. It is set only after the init check passes.
        this.currentAdId = adId;
        BannerAdManager manager = this.bannerAds.get(adId);
        if (manager == null) {
            manager = new BannerAdManager();
            this.bannerAds.put(adId, manager);
        }
        return manager.show(adType, adId, activity, container, wRate, yRate, whRatio, listener);
    }

    @Override
    public View createPercentView(String adType, String adId, Activity activity, ViewGroup container, int widthPart, int heightPart, boolean allowDynamic, AdLoadListener listener) {
        // Reuses the express path with SizeType.Percent, passing widthPart and heightPart in the
        // width and height slots, so percent views share the expressAds entry for this adId.
        return createExpressView(adType,activity,SizeType.Percent,adId,container, widthPart, heightPart,allowDynamic, listener);
    }

    @Override
    public void loadInterstitial(Context context, String adId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return;
        }
        InterstitialAdManager manager = this.interstitialAds.get(adId);
        if (manager == null) {
            manager = new InterstitialAdManager();
            this.interstitialAds.put(adId, manager);
        }
        // Loading and showing share the interstitialAds entry, so a later showInterstitial with
        // the same adId uses this manager unless recreate replaces it.
        manager.loadAd(context, adId, false);
    }

    @Override
    public void loadNativeAdView(Activity activity, String adId, String srcId, AdClickListener listener) {
        if (!sdkInitialized) {
            return;
        }
        // Keyed by srcId, while loadNativeAds keys the same map by adId.
        NativeAdManager manager = this.nativeAds.get(srcId);
        if (manager == null) {
            manager = new NativeAdManager();
            this.nativeAds.put(srcId, manager);
        }
        manager.getNativeAdView(activity, adId, srcId, listener);

    }

    @Override
    public void preloadRewardVideo(Context context, String adId, int extra) {
        if (!sdkInitialized) {
            return;
        }
        // Loads into the shared manager, so the result does not depend on extra.
        this.rewardVideoManager.loadRewardVideo(context, adId,false);
    }

    @Override
    public void showBannerAd(Context context, String adId, int width, int height) {
        // Goes through showNativeExpress, so this banner's manager lives in expressAds rather than
        // bannerAds, and destroyBanner does not reach it.
        showNativeExpress(context, adId, width, height);
    }

    @Override
    public void startSplashActivity(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId) {
        if (!sdkInitialized) {
            AdLogger.log("广告未初始化");
            return;
        }

        // The splash is shown by starting SplashCActivity; every argument travels as an Intent
        // extra under these keys, so the activity must read the same names.
        Intent intent = new Intent(context, SplashCActivity.class);
        intent.putExtra("adId", adId);
        intent.putExtra("adType", adType);
        intent.putExtra("gotoActivityName", splashTo);
        intent.putExtra("bottomIcon", bottomIcon);
        intent.putExtra("f_type", fType);
        intent.putExtra("f_appid", fAppId);
        intent.putExtra("f_adid", fAdId);
        intent.putExtra("f_srcid", fSrcId);
        intent.putExtra("click_confirm", clickConfirm);
        context.startActivity(intent);
    }

    @Override
    public void initSdk(Context context, String appid, String appkey, String channel, String adChannel, boolean bClickConfirm) {
        // Makes initSdk one-shot: once the flag is set, later calls with other ids, channels or
        // click settings are ignored.
        if (!sdkInitialized) {
            MediationLogger.log("tInit channel=" + channel + ",bClickConfirm=" + bClickConfirm);

            // The callbacks only log; the readiness flag below is set as soon as init returns,
            // whichever callback fires later.
            IMediationConfigInitListener listener = new IMediationConfigInitListener() {
                @Override
                public void onFailed(int i) {
                    MediationLogger.log("mediation config init failed errCode=" + i);
                }

                @Override
                public void onSuccess() {
                    MediationLogger.log("mediation config init success");
                }
            };
            MiMoNewSdk.init(context, appid, appkey, new MIMOAdSdkConfig.Builder()
                    .setDebug(false)
                    .build(), listener);

            clickConfirm = bClickConfirm;

            packageName = context.getPackageName();

            // Set last, after clickConfirm and packageName, so any method that passes the gate
            // sees both values already updated.
            sdkInitialized = true;
        }

    }

    @Override
    public boolean isRewardVideoAvailable() {
        if (!sdkInitialized) return  false;
        return this.rewardVideoManager.isAvailable();
    }

    @Override
    public boolean isInterstitialReady(String posId) {
        // Same check as the video path, using posId as the interstitialAds key.
        return isVideoReady(posId);
    }

    @Override
    public boolean showVideo(String adType, String adId, Activity activity, int widthPx, int heightPx, AdListener listener, boolean recreate, int extra) {
        // Drops extra and uses the interstitial path, so videos and interstitials with the same
        // adId share one manager.
        return  showInterstitial(adType,adId,activity,widthPx,heightPx,listener,recreate);
    }

    @Override
    public boolean showInterstitial(String adType, String adId, Activity activity, int widthPx, int heightPx, AdListener listener, boolean recreate) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return false;
        }
        InterstitialAdManager manager = this.interstitialAds.get(adId);
        if (manager == null) {
            manager = new InterstitialAdManager();
            this.interstitialAds.put(adId, manager);
        }else if(recreate){
            AdLogger.log("未重新初始化前="+manager);
            interstitialAds.remove(adId);
            manager = new InterstitialAdManager();
            this.interstitialAds.put(adId, manager);
            AdLogger.log("重新初始化后="+manager);
        }
        return manager.showAd(adType, adId, activity, widthPx, heightPx, listener);

    }

    @Override
    public boolean showRewardVideo(String adType, String adId, Context context, AdInteractionListener listener, String userId, String extraData, int extra) {
        if (!sdkInitialized)  {
            return false;
        }
        // Only userId, adId, context and listener reach the shared manager; adType, extraData and
        // extra are not used.
        return this.rewardVideoManager.showRewardVideo(userId, adId, context, listener);
    }

    @Override
    public void showPreSplashAd(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId) {
        if (!sdkInitialized) {
            AdLogger.log("广告未初始化");
            return;
        }
        // Past the init check this only logs the id; no ad is requested here.
        AdLogger.log("showPreSplash adId=" + adId);
    }

    @Override
    public void loadNativeAds(Context context, String adId, int count) {
        if (!sdkInitialized) {
            return;
        }
        // Keyed by adId, while loadNativeAdView keys the same map by srcId.
        NativeAdManager manager = this.nativeAds.get(adId);
        if (manager == null) {
            manager = new NativeAdManager();
            this.nativeAds.put(adId, manager);
        }
        // count goes straight to the manager, which decides how many native ads to request for
        // this adId.
        manager.loadAd(context, adId, count);
    }

    @Override
    public void loadSplashAd(Context context, String posId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return;
        }
        // Like showPreSplashAd, this only logs after the init check.
        AdLogger.log("loadSplashAd1=" + posId);

    }

    @Override
    public void destroyBanner(String adId) {
        // No init check here; close(null) leaves the manager in bannerAds, so a later
        // createBannerView for this id reuses it, unlike destroyInterstitial.
        BannerAdManager manager = this.bannerAds.get(adId);
        if (manager != null) {
            manager.close(null);
        }
    }

    /**
     * Drops the manager, so the next request for this id starts from a fresh one.
     */
    @Override
    public void destroyInterstitial(String adId) {
        InterstitialAdManager manager = this.interstitialAds.remove(adId);
        if (manager != null) {
            // Removal happens first, so the map no longer holds a destroyed manager even while
            // destroy runs.
            manager.destroy();
        }
    }

    @Override
    public void showNativeExpress(Context context, String adId, int width, int height) {
        if (!sdkInitialized) {
            return;
        }
        ExpressAdManager manager = this.expressAds.get(adId);
        if (manager == null) {
            manager = new ExpressAdManager();
            this.expressAds.put(adId, manager);
        }
        manager.showExpress(context, adId, width, height);

    }

    @Override
    public void requestBanner(Context context, String adId, int wRate, int yRate, float whRatio) {
        if (!sdkInitialized) {
            return;
        }
        BannerAdManager manager = this.bannerAds.get(adId);
        if (manager == null) {
            manager = new BannerAdManager();
            this.bannerAds.put(adId, manager);
        }
        manager.requestAd(context, adId, wRate, yRate, whRatio);
    }

    @Override
    public boolean isRewardVideoReady() {
        if (!sdkInitialized) {
            return false;
        }
        return this.rewardVideoManager.isAdReady();
    }

    @Override
    public void setExpressData(String adId, String data) {
        // Alias for setExpressExtra, with the same init check and the same skip for unknown ids.
        setExpressExtra(adId,data);
    }

    @Override
    public boolean isVideoReady(String adId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return false;
        }

        // A readiness query for an unseen id registers a fresh manager and returns what that empty
        // manager reports.
        InterstitialAdManager manager = this.interstitialAds.get(adId);
        if (manager == null) {
            manager = new InterstitialAdManager();
            this.interstitialAds.put(adId, manager);
        }
        return manager.isReady();
    }

    @Override
    public void preloadVideo(Context context, String adId, int extra) {
        loadInterstitial(context,adId);
    }

    @Override
    public int queryExpressCount(String adId) {
        // Alias for getExpressCount, so it too returns 0 before initSdk.
        return getExpressCount(adId);
    }

    @Override
    public void setExpressExtra(String adId, String extra) {
        if (!sdkInitialized) {
            return;
        }
        // Unlike getExpressCount this does not create a manager, so extra for an id with no
        // express request yet is dropped.
        ExpressAdManager manager = this.expressAds.get(adId);
        if (manager != null) {
            manager.setExtra(extra);
        }

    }

    @Override
    public boolean isRewardVideoShowing() {
        // No init check is needed to avoid a null here, since the constructor always builds
        // rewardVideoManager.
        return this.rewardVideoManager.isShowing();
    }

    @Override
    public int getExpressCount(String adId) {
        if (!sdkInitialized) {
            return 0;
        }
        // Creates the manager if missing, so the count for a new id is whatever a fresh
        // ExpressAdManager reports.
        ExpressAdManager manager = this.expressAds.get(adId);
        if (manager == null) {
            manager = new ExpressAdManager();
            this.expressAds.put(adId, manager);
        }

        return manager.getCount();
    }

    @Override
    public boolean isInterstitialShown(String adId) {
        // No init check and no creation: an id never loaded or already destroyed reports false.
        InterstitialAdManager manager = this.interstitialAds.get(adId);
        if (manager == null) {
            return false;
        }
        return manager.isShown();
    }

    @Override
    public void setUserConsent(String key, boolean value) {
    }

    @Override
    public void reportUserData(String key, String value) {
    }

}
