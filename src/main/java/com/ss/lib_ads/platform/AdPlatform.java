package com.ss.lib_ads.platform;

import ads.AdClickListener;
import ads.AdInteractionListener;
import ads.AdListener;
import ads.AdLoadListener;
import ads.AdRevenueListener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ss.lib_ads.PlatformType;
import com.ss.lib_ads.api.XiaomiAdPlatform;
import com.ss.lib_ads.enums.SizeType;

/**
 * Base for each ad network backend. Callers get an instance through forType or initFor instead of
 * constructing one, and each subclass implements every abstract operation.
 */
public abstract class AdPlatform {

    /**
     * Returns the platform implementation for the given type.
     *
     * @param type platform type
     * @return platform implementation
     */
    @Nullable
    public static AdPlatform forType(PlatformType type) {
        AdPlatform manager;
        // Only Xiaomi is mapped. Any other type throws RuntimeException, so as shown this method
        // never returns null. A null type throws NullPointerException at the enum switch.
        switch (type) {
            case Xiaomi:
                manager = XiaomiAdPlatform.getInstance();
                break;

            default:
                throw new RuntimeException("AdType doesn't exist!");
        }
        return manager;
    }

    /**
     * Resolves the backend and forwards every init argument unchanged. An unmapped type throws
     * before any SDK setup runs.
     */
    public static void initFor(PlatformType aType, Context context,
                               String appid, String appkey, String channel, String adChannel, boolean bClickConfirm) {
        forType(aType).initSdk(context, appid, appkey, channel, adChannel, bClickConfirm);
    }

    /**
     * The default does nothing, so a backend that needs no setup does not have to override it.
     */
    public void initSdk(Context context, String appid, String appkey, String channel, String adChannel, boolean bClickConfirm) {
    }

    public abstract void preloadAd(Context context, String adId, int posId, int destroyDelayTime, float downTime);

    public abstract View createExpressView(String adType, Activity activity, SizeType sizeType, String posId, ViewGroup container, int width, int height, boolean b, AdLoadListener listener);

    public abstract View createSplashView(String adType, String posId, Activity activity, ViewGroup container, int width, int height, float downTime, AdRevenueListener listener);

    public abstract View createPercentView(String adType, String posId, Activity activity, ViewGroup container, int widthPart, int heightPart, boolean b, AdLoadListener listener);

    public abstract void loadRewardVideo(Context context, String adId);

    public abstract void loadInterstitialAd(Activity activity, String adId, String srcId, AdClickListener listener);

    public abstract void preloadFullScreen(Context context, String adId, int posId);

    public abstract void showBannerAd(Context context, String adId, int posId, int tempAdsFrequency);

    public abstract void startSplashActivity(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId);

    public abstract void setUserConsent(String key, boolean value);

    public abstract void reportUserData(String key, String value);

    public abstract boolean isSplashReady();

    public abstract boolean isInterstitialReady(String posId);

    public abstract boolean playRewardVideo(String topon, String toponspotid, Activity activity, int coinIncrement, int coinCount, AdListener listener, boolean b, int rewardTime);

    public abstract boolean playRewardVideoReload(String adType, String posId, Activity activity, int coinIncrement, int coinCount, AdListener listener, boolean b);

    public abstract boolean showFullScreenAd(String adType, String posId, Context context, AdInteractionListener listener, String adId, String id, int pid);

    public abstract void showPreSplashAd(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId);

    public abstract void showSplashAd(Context context, String adId, int destroyDelayTime);

    public abstract void loadSplashAd(Context context, String posId);

    public abstract void destroyBanner(String adId);

    public abstract void destroyInterstitial(String adId);

    public abstract void showNativeExpress(Context context, String adId, int posId, int imageHeight);

    public abstract void renderSplashAd(Context context, String adId, int posId, int count, float downTime);

    public abstract boolean isFullScreenReady();

    public abstract void setExpressData(String ads_expressidfirst, String data);

    public abstract boolean isRewardReady(String topon);

    public abstract void preloadRewardAd(Context context, String adId, int posId);

    public abstract int queryExpressCount(String adId);

    public abstract void setExpressExtra(String adId, String delay);

    public abstract boolean isPreloadReady();

    public abstract int getExpressCount(String adId);

    public abstract boolean isFullscreenReady(String prefAdId);

}
