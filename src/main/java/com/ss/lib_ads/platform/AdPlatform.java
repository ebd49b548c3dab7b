/*
 * Declares the operations every ad backend must offer (banners, express and native views,
 * interstitials, reward videos, splash) and a static factory that picks the backend for a
 * PlatformType. Callers get a backend through forType, or call initFor to look one up and
 * initialise it in a single step. Only initSdk has a body here, an empty one, so a backend without
 * setup needs no override; every other operation is abstract. Of the PlatformType values, only
 * Xiaomi maps to an implementation, the shared XiaomiAdPlatform instance.
 */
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
        // A null type throws NullPointerException from the switch itself, before any case runs.
        switch (type) {
            case Xiaomi:
                // Returns the shared singleton, so every caller asking for this type gets the same
                // instance and its state.
                manager = XiaomiAdPlatform.getInstance();
                break;

            default:
                // Any other constant throws, so in the shown code forType returns a platform or
                // throws, never null.
                throw new RuntimeException("AdType doesn't exist!");
        }
        return manager;
    }

    public static void initFor(PlatformType type, Context context,
                               String appid, String appkey, String channel, String adChannel, boolean bClickConfirm) {
        // Any exception from forType propagates out of initFor, and initSdk is not reached in that
        // case.
        forType(type).initSdk(context, appid, appkey, channel, adChannel, bClickConfirm);
    }

    /**
     * The empty default lets a backend with no setup skip overriding; XiaomiAdPlatform overrides
     * it to start its SDK.
     */
    public void initSdk(Context context, String appid, String appkey, String channel, String adChannel, boolean bClickConfirm) {
    }

    public abstract void preloadAd(Context context, String adId, int wRate, int yRate, float whRatio);

    public abstract View createExpressView(String adType, Activity activity, SizeType sizeType, String posId, ViewGroup container, int width, int height, boolean allowDynamic, AdLoadListener listener);

    public abstract View createBannerView(String adType, String adId, Activity activity, ViewGroup container, int wRate, int yRate, float whRatio, AdRevenueListener listener);

    /**
     * widthPart and heightPart are proportions; the Xiaomi backend routes them through
     * createExpressView with SizeType.Percent.
     */
    public abstract View createPercentView(String adType, String posId, Activity activity, ViewGroup container, int widthPart, int heightPart, boolean allowDynamic, AdLoadListener listener);

    public abstract void loadInterstitial(Context context, String adId);

    public abstract void loadNativeAdView(Activity activity, String adId, String srcId, AdClickListener listener);

    public abstract void preloadRewardVideo(Context context, String adId, int extra);

    public abstract void showBannerAd(Context context, String adId, int width, int height);

    public abstract void startSplashActivity(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId);

    public abstract void setUserConsent(String key, boolean value);

    public abstract void reportUserData(String key, String value);

    public abstract boolean isRewardVideoAvailable();

    public abstract boolean isInterstitialReady(String posId);

    /**
     * recreate asks the backend to replace any existing manager for adId before showing; the extra
     * int is left to each backend.
     */
    public abstract boolean showVideo(String adType, String adId, Activity activity, int width, int height, AdListener listener, boolean recreate, int extra);

    public abstract boolean showInterstitial(String adType, String adId, Activity activity, int width, int height, AdListener listener, boolean recreate);

    public abstract boolean showRewardVideo(String adType, String adId, Context context, AdInteractionListener listener, String userId, String extraData, int extra);

    public abstract void showPreSplashAd(Context context, String adType, String adId, String splashTo, int bottomIcon, String fType, String fAppId, String fAdId, String fSrcId);

    public abstract void loadNativeAds(Context context, String adId, int count);

    public abstract void loadSplashAd(Context context, String posId);

    public abstract void destroyBanner(String adId);

    public abstract void destroyInterstitial(String adId);

    public abstract void showNativeExpress(Context context, String adId, int width, int height);

    public abstract void requestBanner(Context context, String adId, int wRate, int yRate, float whRatio);

    public abstract boolean isRewardVideoReady();

    public abstract void setExpressData(String adId, String data);

    public abstract boolean isVideoReady(String adId);

    public abstract void preloadVideo(Context context, String adId, int extra);

    public abstract int queryExpressCount(String adId);

    public abstract void setExpressExtra(String adId, String extra);

    public abstract boolean isRewardVideoShowing();

    public abstract int getExpressCount(String adId);

    public abstract boolean isInterstitialShown(String adId);

}
