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

/**
 * Xiaomi mediation backend. Each map holds one manager per key, created on first use and then
 * reused, so later calls with the same key see state left by earlier loads.
 */
public class XiaomiAdPlatform extends AdPlatform{

    private static XiaomiAdPlatform instance;
    /**
     * Nearly every ad call checks this first and, while it is false, returns early with null,
     * false, 0 or nothing. Only initSdk sets it.
     */
    private static boolean sdkInitialized = false;
    private String currentAdId = "";
    private String packageName = "topon";
    /**
     * Stays true until initSdk stores the caller's value. startSplashActivity then passes it on as
     * the click_confirm extra.
     */
    private boolean clickConfirm = true;
    //reward video
    private RewardVideoManager interstitialManager;
    /**
     * Go by the value types, not the field names: interstitialAds holds NativeAdManager, rewardAds
     * holds InterstitialAdManager and splashAds holds BannerAdManager.
     */
    private HashMap<String, ExpressAdManager> expressAds;
    private HashMap<String, NativeAdManager> interstitialAds;
    private HashMap<String, InterstitialAdManager> rewardAds;
    private HashMap<String, BannerAdManager> splashAds;

    private XiaomiAdPlatform() {
        // A single RewardVideoManager is shared by every ad id. preloadFullScreen, isSplashReady,
        // showFullScreenAd, isFullScreenReady and isPreloadReady all use it.
        interstitialManager = new RewardVideoManager();
        expressAds = new HashMap<String, ExpressAdManager>();
        interstitialAds = new HashMap<>();
        rewardAds = new HashMap<>();
        splashAds = new HashMap<>();
    }


    /**
     * Lazily created singleton. The constructor is private, so this is the only way to obtain the
     * backend.
     */
    public static XiaomiAdPlatform getInstance() {
        if (instance == null) {
            instance = new XiaomiAdPlatform();
        }
        return instance;
    }
    // ---------------------------------- all Api ---------------------------------
    @Override
    public void preloadAd(Context context, String adId, int posId, int destroyDelayTime, float downTime) {
        if (!sdkInitialized) {
            return;
        }
        BannerAdManager adt = this.splashAds.get(adId);
        if (adt == null) {
            adt = new BannerAdManager();
            this.splashAds.put(adId, adt);
        }
        adt.preloadAd(context, adId, posId, destroyDelayTime, downTime);

    }

    @Override
    public View createExpressView(String adType, Activity activity, SizeType sizeType, String posId, ViewGroup container, int widthPx, int heightPx, boolean allowDynamic, AdLoadListener adLoadListener) {
        if (!sdkInitialized) {
            return null;
        }
        // This map is keyed by posId here. showNativeExpress, getExpressCount and setExpressExtra
        // key it by adId, so they share a manager only when they are given the same string.
        ExpressAdManager adt = this.expressAds.get(posId);
        if (adt == null) {
            adt = new ExpressAdManager();
            this.expressAds.put(posId, adt);
        }
        return adt.createView(activity, sizeType, adType, posId, container, widthPx, heightPx, allowDynamic, adLoadListener);
    }

    @Override
    public View createSplashView(String adType, String adId, Activity activity, ViewGroup container, int widthPx, int heightPx, float downTime, AdRevenueListener listener) {
        if (!sdkInitialized) {
            return null;
        }
        // Records the last requested splash id. It is set only after the init check passes.
        this.currentAdId = adId;
        BannerAdManager adt = this.splashAds.get(adId);
        if (adt == null) {
            adt = new BannerAdManager();
            this.splashAds.put(adId, adt);
        }
        return adt.show(adType, adId, activity, container, widthPx, heightPx, downTime, listener);
    }

    @Override
    public View createPercentView(String adType, String adId, Activity activity, ViewGroup container, int widthPart, int heightPart, boolean allowDynamic, AdLoadListener listener) {
        // Percent sizing reuses the express path. widthPart and heightPart travel in the pixel
        // slots, and SizeType.Percent marks how they are read.
        return createExpressView(adType,activity,SizeType.Percent,adId,container, widthPart, heightPart,allowDynamic, listener);
    }

    @Override
    public void loadRewardVideo(Context context, String adId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return;
        }
        InterstitialAdManager adt = this.rewardAds.get(adId);
        if (adt == null) {
            adt = new InterstitialAdManager();
            this.rewardAds.put(adId, adt);
        }
        adt.loadAd(context, adId, false);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, String srcId, AdClickListener listener) {
        if (!sdkInitialized) {
            return;
        }
        // Keyed by srcId, while showSplashAd keys the same map by adId.
        NativeAdManager adt = this.interstitialAds.get(srcId);
        if (adt == null) {
            adt = new NativeAdManager();
            this.interstitialAds.put(srcId, adt);
        }
        adt.getNativeAdView(activity, adId, srcId, listener);

    }

    @Override
    public void preloadFullScreen(Context context, String adId, int posId) {
        if (!sdkInitialized) {
            return;
        }
        // Loads into the shared manager, so the result does not depend on posId.
        this.interstitialManager.loadRewardVideo(context, adId,false);
    }

    @Override
    public void showBannerAd(Context context, String adId, int posId, int tempAdsFrequency) {
        showNativeExpress(context, adId, posId, tempAdsFrequency);
    }

    @Override
    public void startSplashActivity(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId) {
        if (!sdkInitialized) {
            AdLogger.log("广告未初始化");
            return;
        }

        // clickConfirm is always the value stored by initSdk, because before init this method has
        // already returned.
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
        // Setup runs only once. Later calls, including ones with a different bClickConfirm or
        // context, change nothing.
        if (!sdkInitialized) {
            MediationLogger.log("tInit channel=" + channel + ",bClickConfirm=" + bClickConfirm);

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
            // The flag below is set right after this call returns, not in onSuccess. An onFailed
            // result is only logged and does not clear the flag.
            MiMoNewSdk.init(context, appid, appkey, new MIMOAdSdkConfig.Builder()
                    .setDebug(false)
                    .build(), listener);

            clickConfirm = bClickConfirm;

            // Replaces the default "topon" with the host application's package name.
            packageName = context.getPackageName();

            sdkInitialized = true;
        }

    }

    @Override
    public boolean isSplashReady() {
        if (!sdkInitialized) return  false;
        return this.interstitialManager.isAvailable();
    }

    @Override
    public boolean isInterstitialReady(String posId) {
        // Same check as the reward path, using posId as the rewardAds key.
        return isRewardReady(posId);
    }

    @Override
    public boolean playRewardVideo(String adType, String adId, Activity activity, int widthPx, int heightPx, AdListener listener, boolean allowDynamic, int colorStyle) {
        // allowDynamic becomes the recreate flag of playRewardVideoReload.
        return  playRewardVideoReload(adType,adId,activity,widthPx,heightPx,listener,allowDynamic);
    }

    @Override
    public boolean playRewardVideoReload(String adType, String adId, Activity activity, int widthPx, int heightPx, AdListener listener, boolean b) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return false;
        }
        InterstitialAdManager adt = this.rewardAds.get(adId);
        if (adt == null) {
            adt = new InterstitialAdManager();
            this.rewardAds.put(adId, adt);
        }else if(b){
            AdLogger.log("未重新初始化前="+adt);
            rewardAds.remove(adId);
            adt = new InterstitialAdManager();
            this.rewardAds.put(adId, adt);
            AdLogger.log("重新初始化后="+adt);
        }
        return adt.showAd(adType, adId, activity, widthPx, heightPx, listener);

    }

    @Override
    public boolean showFullScreenAd(String adType, String adId, Context context, AdInteractionListener listener, String appId, String srcId, int crTemplate) {
        if (!sdkInitialized)  {
            return false;
        }
        // appId carries the caller's user id.
        return this.interstitialManager.showRewardVideo(appId, adId, context, listener);
    }

    @Override
    public void showPreSplashAd(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId) {
        if (!sdkInitialized) {
            AdLogger.log("广告未初始化");
            return;
        }
        AdLogger.log("showPreSplash adId=" + adId);
    }

    @Override
    public void showSplashAd(Context context, String adId, int destroyDelayTime) {
        if (!sdkInitialized) {
            return;
        }
        // Keyed by adId, while loadInterstitialAd keys the same map by srcId.
        NativeAdManager adt = this.interstitialAds.get(adId);
        if (adt == null) {
            adt = new NativeAdManager();
            this.interstitialAds.put(adId, adt);
        }
        adt.loadAd(context, adId, destroyDelayTime);
    }

    @Override
    public void loadSplashAd(Context context, String posId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return;
        }
        AdLogger.log("loadSplashAd1=" + posId);

    }

    @Override
    public void destroyBanner(String adId) {
        BannerAdManager adt = this.splashAds.get(adId);
        if (adt != null) {
            adt.close(null);
        }
    }

    /**
     * Drops the manager, so the next request for this id starts from a fresh one.
     */
    @Override
    public void destroyInterstitial(String adId) {
        InterstitialAdManager adt = this.rewardAds.remove(adId);
        if (adt != null) {
            adt.destroy();
        }
    }

    @Override
    public void showNativeExpress(Context context, String adId, int posId, int imageHeight) {
        if (!sdkInitialized) {
            return;
        }
        ExpressAdManager adt = this.expressAds.get(adId);
        if (adt == null) {
            adt = new ExpressAdManager();
            this.expressAds.put(adId, adt);
        }
        adt.showExpress(context, adId, posId, imageHeight);

    }

    @Override
    public void renderSplashAd(Context context, String adId, int posId, int count, float downTime) {
        if (!sdkInitialized) {
            return;
        }
        BannerAdManager adt = this.splashAds.get(adId);
        if (adt == null) {
            adt = new BannerAdManager();
            this.splashAds.put(adId, adt);
        }
        adt.requestAd(context, adId, posId, count, downTime);
    }

    @Override
    public boolean isFullScreenReady() {
        if (!sdkInitialized) {
            return false;
        }
        return this.interstitialManager.isAdReady();
    }

    @Override
    public void setExpressData(String adId, String data) {
        // Same as setExpressExtra.
        setExpressExtra(adId,data);
    }

    @Override
    public boolean isRewardReady(String adId) {
        if (!sdkInitialized) {
            AdLogger.log("未初始化");
            return false;
        }

        // As a side effect, querying readiness creates and stores a manager for an id seen for the
        // first time.
        InterstitialAdManager adt = this.rewardAds.get(adId);
        if (adt == null) {
            adt = new InterstitialAdManager();
            this.rewardAds.put(adId, adt);
        }
        return adt.isReady();
    }

    @Override
    public void preloadRewardAd(Context context, String adId, int posId) {
        loadRewardVideo(context,adId);
    }

    @Override
    public int queryExpressCount(String adId) {
        return getExpressCount(adId);
    }

    @Override
    public void setExpressExtra(String adId, String delay) {
        if (!sdkInitialized) {
            return;
        }
        ExpressAdManager adt = this.expressAds.get(adId);
        // Unlike the other lookups this never creates a manager. An extra sent for an id with no
        // manager yet is dropped.
        if (adt != null) {
            adt.setExtra(delay);
        }

    }

    @Override
    public boolean isPreloadReady() {
        return this.interstitialManager.isShowing();
    }

    @Override
    public int getExpressCount(String adId) {
        // Returns 0 before init. Otherwise a first query for an id creates its manager.
        if (!sdkInitialized) {
            return 0;
        }
        ExpressAdManager adt = this.expressAds.get(adId);
        if (adt == null) {
            adt = new ExpressAdManager();
            this.expressAds.put(adId, adt);
        }

        return adt.getCount();
    }

    @Override
    public boolean isFullscreenReady(String prefAdId) {
        // Skips the init check and never creates a manager. An id with no manager gives false.
        InterstitialAdManager adt = this.rewardAds.get(prefAdId);
        if (adt == null) {
            return false;
        }
        return adt.isShown();
    }

    @Override
    public void setUserConsent(String key, boolean value) {
    }

    @Override
    public void reportUserData(String key, String value) {
    }

}
