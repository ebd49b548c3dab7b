/*
 * Routes the app's ad requests to the ad platform chosen by platformType. init reads a JSON array
 * of PlatformConfig entries, or loads one when no JSON is given, and then initializes the matching
 * platform SDK with that entry's credentials plus the host appId and appKey. Most public methods
 * resolve a slot name through findSlot under the current platform and call that platform's
 * AdPlatform with the slot's name, id and extra. When no slot matches, most of them do nothing or
 * return false, null or an empty id. Slot lookups find nothing until init has loaded a config.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ss.lib_ads.IAdStatisticsCallback;
import com.ss.lib_ads.PlatformType;
import com.ss.lib_ads.platform.AdPlatform;
import com.ss.lib_ads.platform.PlatformConfig;
import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.receiver.LockScreenReceiver;
import com.ss.lib_ads.utils.AdLogger;
import com.ss.lib_ads.utils.ConfigLoader;
import com.ss.lib_ads.utils.ContextHolder;
import com.ss.lib_ads.utils.MediationLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AdsManager {
    private static AdsManager instance;

    private Context context;
    /**
     * Host credentials from setAppId and setAppKey, passed to the SDK next to the config entry's
     * own; only initPlatform reads them, so set them before init or setPlatform.
     */
    private String appId = "";


    private String appKey = "";
    private String packageName = "lib_ads";
    /**
     * Chooses the config entries and the AdPlatform that every lookup uses; it starts at a fixed
     * default and only setPlatform changes it.
     */
    private PlatformType platformType = PlatformType.Xiaomi;
    private boolean initialized = false;

    /**
     * Extra values for the splash and pre-splash calls; showSplash clears all four after each
     * call, while showPreSplash leaves them.
     */
    private String extra1 = "";
    private String extra2 = "";
    private String extra3 = "";
    private String extra4 = "";
    /**
     * Wall-clock millis of the last pre-splash call that passed the throttle; the initial 0 lets
     * the first call through.
     */
    private long lastShowTime = 0;
    /**
     * Starts empty, so findSlot finds nothing before init; init replaces it with the parsed or
     * loaded list and fails if that is null.
     */
    private List<PlatformConfig> adConfigs = new ArrayList<>();
    /**
     * Stored by setStatisticsCallback and returned by getStatisticsCallback; this class never
     * calls it.
     */
    private IAdStatisticsCallback statisticsCallback;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Accepts every platform and slot name, so the native and feed cases in isAdTypeSupported
     * always pass.
     */
    private boolean isSlotSupported(PlatformType type, String param) {
        return true;
    }

    private AdsManager() {}

    /**
     * banner, splash, video and interaction are always supported, native and feed go through
     * isSlotSupported, reward depends on whether the platform has reward video available, and any
     * other string is not supported.
     */
    private boolean isAdTypeSupported(String adType, PlatformType type,
                               String slotName) {
        switch (adType) {
            case "banner":
            case "splash":
            case "video":
            case "interaction":
                return true;
            case "native":
            case "feed":
                return isSlotSupported(type, slotName);
            case "reward":
                return AdPlatform.forType(type).isRewardVideoAvailable();
            default:
                return false;
        }
    }

    /**
     * Shows the slot named "reward"; unlike showRewardAd, it gives the listener no failure
     * callback when that slot is missing.
     */
    @Deprecated
    public boolean showDefaultRewardAd(Context context,
                                       AdInteractionListener listener, String userId,
                                       String extraData, List<String> mediations) {
        PlatformConfig.Slot slot =
                findSlot(platformType, "reward");
        if (slot != null) {
            return AdPlatform.forType(platformType)
                    .showRewardVideo(slot.name, slot.id, context,
                            listener, userId, extraData, slot.extra);
        }
        return false;
    }

    /**
     * Stored as given, nulls included, for the next splash or pre-splash request.
     */
    public void setExtras(String first, String second, String third,
                          String fourth) {
        extra1 = first;
        extra2 = second;
        extra3 = third;
        extra4 = fourth;
    }


    /**
     * Applies the throttle, then starts a pre-splash with the stored extras; the dispatcher's
     * listener is replaced only when the slot exists.
     */
    public void showPreSplash(String slotName, Context context, String label, int mode, AdShowListener listener) {
        long now = System.currentTimeMillis();
        // at most one pre-splash every 5 seconds
        if (lastShowTime + 5000 > now) {
            if (listener != null)
                listener.onShowResult(false, "不能再5秒内连续显示");
            return;
        }

        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            AdCallbackDispatcher.getInstance().setListener(listener);
            MediationLogger.log("AdType=" + platformType);
            AdPlatform.forType(platformType)
                    .showPreSplashAd(context, slot.name,
                            slot.id, label, mode,
                            extra1, extra2, extra3, extra4);
        }
        MediationLogger.log("showPreSplash:" + label);
        // Recorded even when no slot matched, so an unknown slot name still blocks pre-splash
        // calls for five seconds.
        lastShowTime = now;
    }


    /**
     * Starts the splash activity with the stored extras and no throttle; the dispatcher listener
     * is installed only when the slot exists.
     */
    public void showSplash(String slotName, Context context,
                           String label, int mode, AdShowListener listener) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            AdCallbackDispatcher.getInstance().setListener(listener);
            MediationLogger.log("AdType=" + platformType);
            AdPlatform.forType(platformType)
                    .startSplashActivity(context, slot.name,
                            slot.id, label, mode,
                            extra1, extra2, extra3, extra4);
        }
        MediationLogger.log("showSplash:" + label);
        // Runs whether or not a slot matched, so values from setExtras reach at most one
        // showSplash call.
        setExtras("", "", "", "");
    }

    /**
     * Returns the platform's result, or false and onAdFailed when the slot name is not found.
     */
    public boolean showRewardAd(String slotName, Context context,
                                AdInteractionListener listener, String
                                        userId, String extraData) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            return AdPlatform.forType(platformType)
                    .showRewardVideo(slot.name, slot.id, context,
                            listener, userId, extraData, slot.extra);
        }
        if (listener != null) {
            listener.onAdFailed("找不到广告位");
        }
        return false;
    }

    /**
     * Identical to showFeedAd: both delegate with the percent size type.
     */
    @Deprecated
    public View showNativeAdPercent(String slotName, Activity activity, ViewGroup container, int width,
                                    int height, boolean flag, AdLoadListener listener) {


        return this.showNativeAdWithSize(slotName, activity, SizeType.Percent, container, width,
                height, flag, listener);
    }

    /**
     * Linear scan comparing each PlatformType's value() with the argument; returns null when none
     * matches.
     */
    private PlatformType findPlatformType(String value) {

        for (int i = 0; i < PlatformType.values().length; i++) {
            PlatformType type = PlatformType.values()[i];
            if (TextUtils.equals(type.value(), value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Initializes the SDK for the first config entry whose platform matches platformType. Returns
     * false when the list or the application is null, or when that entry lacks an appId or appKey.
     * When no entry matches, it returns true without initializing anything.
     */
    private Boolean initPlatform(Application base) {
        AdLogger.log("InitAdPlatform mCurrentPlatform=" + platformType);
        if (adConfigs == null || base == null) return false;
        for (int i = 0; i < adConfigs.size(); i++) {
            PlatformConfig adInfo = adConfigs.get(i);
            if (TextUtils.equals(adInfo.platform, platformType.value())) {
                if (!TextUtils.isEmpty(adInfo.appId) && !TextUtils.isEmpty(adInfo.appKey)) {
                    // Only a debugMode of exactly 1 passes true as the last initFor argument.
                    boolean isFromDebugger = adInfo.debugMode == 1;
                    AdPlatform.initFor(platformType, base, adInfo.appId,
                            adInfo.appKey, appId, appKey, isFromDebugger);
                } else {
                    return false;
                }
                // Stops at the first match, so later entries for the same platform are never
                // initialized.
                break;
            }
        }
        return true;
    }

    /**
     * Returns true and sets initialized only when the config loads and initPlatform succeeds; any
     * earlier failure leaves initialized unchanged.
     */
    public boolean init(Application application, String configJson) {
        ContextHolder.init(application);
        packageName = application.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // WebView data directories may not be shared between processes
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);

            }
        }

        // Screen on, screen off and user-present broadcasts at the highest priority; each init
        // call registers another LockScreenReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        application.registerReceiver(new LockScreenReceiver(), filter);

        // A non-empty string must be a JSON array of PlatformConfig objects; an empty or null one
        // falls back to ConfigLoader with that same value.
        if (!TextUtils.isEmpty(configJson)) {
            adConfigs = JSON.parseArray(configJson, PlatformConfig.class);
        } else {
            adConfigs = ConfigLoader.load(application, configJson);
        }

        if (adConfigs == null) {
            AdLogger.error("AdsManager", "AdsManager 初始化失");
            return false;
        }
        AdLogger.debug("AdsManager", JSON.toJSONString(adConfigs));

        // Must follow the config load, because initPlatform looks up the credentials in adConfigs.
        if (!initPlatform(application)) return false;
        initialized = true;
        return true;
    }

    /**
     * Forwards the data to the current platform's setExpressExtra without a slot lookup.
     */
    public void setCustomData(String data) {
        AdPlatform.forType(platformType).setExpressExtra("", data);
    }

    /**
     * Takes a raw slot id, not a name, and returns the platform's isInterstitialShown for it.
     */
    public boolean isReady(String slotId) {
        AdPlatform platform = AdPlatform.forType(platformType);
        return platform.isInterstitialShown(slotId);
    }

    /**
     * Returns {platform value, slot id}, both null when platformType is null or the name is not
     * found; mediations is not read.
     */
    private String[] getPlatformInfo(String codeId, @Deprecated List<String> mediations) {
        String[] info = new String[]{null, null};
        if (platformType != null) {
            PlatformConfig.Slot slot =
                    findSlot(platformType, codeId);
            if (slot != null) {
                info[0] = platformType.value();
                info[1] = slot.id;
            }

        }
        return info;
    }

    /**
     * Walks configs in list order, skipping other platforms, and returns the first slot whose name
     * equals slotName, searching several entries for one platform in turn; returns null when
     * adConfigs is null or nothing matches.
     */
    private PlatformConfig.Slot findSlot(PlatformType type, String slotName) {
        if (adConfigs == null) return null;
        for (PlatformConfig config : adConfigs) {
            if (!TextUtils.equals(config.platform, type.value())) {
                continue;
            }
            for (PlatformConfig.Slot slot : config.slots) {
                if (TextUtils.equals(slot.name, slotName)) {
                    return slot;
                }
            }
        }
        return null;
    }

    /**
     * Switches platformType and, if a config is already loaded, initializes the new platform while
     * ignoring the result; before init it only records the type for init to use.
     */
    @Deprecated
    public AdsManager setPlatform(Application application, PlatformType type) {
        platformType = type;
        if (adConfigs != null && adConfigs.size() > 0) {
            initPlatform(application);
        }

        return instance;
    }

    public IAdStatisticsCallback getStatisticsCallback() {
        return this.statisticsCallback;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    /**
     * Hands the listener to the platform's native view load; for an unknown slot nothing loads and
     * the listener is not called here.
     */
    public void bindClickListener(String slotName,
                                  Activity activity,
                                  AdClickListener listener) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            Objects.requireNonNull(platformType);
            AdPlatform platform = AdPlatform.forType(platformType);
            Objects.requireNonNull(platform);
            platform.loadNativeAdView(activity, slot.name,
                    slot.id, listener);
        }
    }

    /**
     * Preloads through the reward video preloader with the slot's id and extra; width and height
     * are not passed on.
     */
    public void preloadAd(String slotName, Context context,
                          int width, int height) {


        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);

        if (slot != null) {
            AdPlatform.forType(platformType)
                    .preloadRewardVideo(context, slot.id, slot.extra);
        }

    }
    /**
     * Preloads the fixed slot names "video", "video_sdk" and "reward", skipping any that are
     * missing. The first two go through the video preloader, "reward" through the reward video
     * one.
     */
    public void preloadAllAds(Context context, int width,
                              int height) {
        PlatformConfig.Slot videoSlot =
                findSlot(platformType, "video");
        if (videoSlot != null) {
            AdPlatform.forType(platformType)
                    .preloadVideo(context, videoSlot.id, videoSlot.extra);
        }
        PlatformConfig.Slot videoSdkSlot =
                findSlot(platformType, "video_sdk");
        if (videoSdkSlot != null) {
            AdPlatform.forType(platformType)
                    .preloadVideo(context, videoSdkSlot.id,
                            videoSdkSlot.extra);
        }
        PlatformConfig.Slot rewardSlot =
                findSlot(platformType, "reward");
        if (rewardSlot != null) {
            AdPlatform.forType(platformType)
                    .preloadRewardVideo(context, rewardSlot.id, rewardSlot.extra);
        }
    }
    /**
     * Returns the platform's result, passing false as the final argument, or false for an unknown
     * slot.
     */
    public boolean showInterstitial(String slotName, Activity activity, int
            width, int height, AdListener listener) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            return AdPlatform.forType(platformType)
                    .showInterstitial(slot.name, slot.id,
                            activity,
                            width, height, listener, false);
        }
        return false;
    }
    public View showFeedAd(String slotName,
                           Activity activity,
                           ViewGroup container,
                           int width,
                           int height,
                           boolean flag,
                           AdLoadListener listener) {

        return this.showNativeAdWithSize(slotName,
                activity,
                SizeType.Percent
                , container, width, height,
                flag,
                listener);
    }
    /**
     * Returns the express view the platform creates, or null for an unknown slot name, which
     * callers must handle.
     */
    public View showNativeAdWithSize(String slotName,
                                     Activity activity,
                                     SizeType sizeType,
                                     ViewGroup container,
                                     int width,
                                     int height, boolean flag,
                                     AdLoadListener listener) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {

            Objects.requireNonNull(platformType);
            AdPlatform platform = AdPlatform.forType(platformType);
            Objects.requireNonNull(platform);
            return platform.createExpressView(slot.name,
                    activity,
                    sizeType,
                    slot.id,
                    container, width, height, flag, listener);
        }
        return null;
    }
    /**
     * A missing name is not short-circuited: the empty id from getSlotId goes to
     * isInterstitialReady.
     */
    public boolean isSlotEnabled(String codeName) {
        String codeId = getSlotId(codeName);
        AdPlatform platform = AdPlatform.forType(platformType);
        return platform.isInterstitialReady(codeId);
    }

    /**
     * Returns an empty string when no slot matches, never null.
     */
    public String getSlotId(String slotName) {
        PlatformConfig.Slot slot = findSlot(platformType, slotName);
        if (slot != null) {
            return slot.id;
        } else {
            return "";
        }
    }

    public String getVideoSlotId() {
        PlatformConfig.Slot slot =
                findSlot(platformType, "video");
        if (slot != null) {
            return slot.id;
        } else {
            return "";
        }
    }

    /**
     * Passes the flag to the platform's setUserConsent with the slot id.
     */
    public void setSlotMuted(String slotName, boolean muted) {
        PlatformConfig.Slot slot = findSlot(
                platformType, slotName);
        if (slot != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.setUserConsent(slot.id, muted);
        }
    }

    /**
     * Calls reportUserData with the slot id and the slot name itself.
     */
    public void setSlotTag(String slotName) {
        PlatformConfig.Slot slotInfo =
                findSlot(platformType, slotName);
        if (slotInfo != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.reportUserData(slotInfo.id, slotName);
        }
    }

    /**
     * Builds a banner view with the given size and scale, or returns null for an unknown slot
     * name.
     */
    public View showNativeAd(String slotName, Activity activity, ViewGroup container, int width, int height, float scale,
                             AdRevenueListener listener) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            Objects.requireNonNull(platformType);
            AdPlatform platform = AdPlatform.forType(platformType);
            Objects.requireNonNull(platform);
            return platform.createBannerView(slot.name, slot.id, activity,
                    container,
                    width,
                    height, scale, listener);
        }
        return null;
    }

    /**
     * Only preloads video with the slot's id and extra; width and height are not used.
     */
    public void showOverlayAd(String
                                      slotName, Context context,
                              int width, int height) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform.forType(platformType).preloadVideo(context, slot.id,
                    slot.extra);
        }

    }


    /**
     * Asks the platform's preloadAd to load the slot with the given width, height and scale.
     */
    public void showBanner(String slotName, Context context,
                           int width, int height, float scale) {
        PlatformConfig.Slot slot = findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.preloadAd(context, slot.id, width,
                    height,
                    scale);
        }
    }

    /**
     * Destroys by slot id; the context is not used.
     */
    public void destroyBanner(String slotName, Context
            context) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform.forType(platformType)
                    .destroyBanner(slot.id);
        }

    }

    /**
     * Like showBanner but calls requestBanner with the same id, size and scale.
     */
    public void showBannerWithSize(String slotName, Context context,
                                   int width, int height, float scale) {
        PlatformConfig.Slot slot =
                findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform.forType(platformType)
                    .requestBanner(context, slot.id, width, height,
                            scale);
        }
    }


    /**
     * Holds the library default until init replaces it with the application's package name.
     */
    public String getPackageName() {
        return packageName;
    }


    /**
     * Uses the slot named "video"; when it is missing, the empty id is passed to the platform.
     */
    public boolean isVideoReady() {
        AdPlatform platform = AdPlatform.forType(platformType);
        return platform.isVideoReady(getVideoSlotId());
    }


    public boolean isPlatformLoaded() {
        AdPlatform
                platform = AdPlatform.forType(platformType);
        return platform.isRewardVideoReady();
    }

    public boolean isPlatformReady() {
        AdPlatform
                platform = AdPlatform.forType(platformType);
        return platform.isRewardVideoShowing();
    }


    public boolean isInitialized() {
        return initialized;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUserData(String data) {
        AdPlatform platform = AdPlatform.forType(platformType);

        platform.setExpressData("", data);
    }

    /**
     * Switches only AdLogger output, not the debugMode read from the config.
     */
    public void setDebug(boolean debug) {
        AdLogger.setDebug(debug);
    }

    public void setStatisticsCallback(IAdStatisticsCallback callback) {
        this.statisticsCallback = callback;
    }


    /**
     * Destroys by slot id; the context is not used.
     */
    public void destroyInterstitial(String slotName, Context context) {
        PlatformConfig.Slot
                slot = findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.destroyInterstitial(slot.id);
        }
    }

    public void showFeed(String slotName, Context context,
                         int width, int height) {
        PlatformConfig.Slot
                slot = findSlot(platformType,
                slotName);
        if (slot != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.showNativeExpress(context, slot.id, width,
                    height);
        }
    }

    /**
     * Loads native ads for the slot and passes value through unchanged.
     */
    public void refreshFeed(String slotName, Context context,
                            int value) {
        PlatformConfig.Slot
                slot = findSlot(platformType, slotName);
        if (slot != null) {
            AdPlatform platform = AdPlatform.forType(platformType);
            platform.loadNativeAds(context, slot.id, value);
        }
    }

    /**
     * Returns nothing, so an unknown slot name fails without notifying the listener.
     */
    public void showVideoAd(String slotName,
                            Activity activity, int width, int height,
                            AdListener listener, boolean flag) {
        PlatformConfig.Slot
                slot = findSlot(platformType, slotName);
        if (slot != null) {
            Objects.requireNonNull(platformType);
            AdPlatform platform = AdPlatform.forType(platformType);
            Objects.requireNonNull(platform);
            platform.showVideo(slot.name, slot.id, activity
                    , width, height
                    , listener, flag, slot.extra);
        }
    }

    public void showDefaultVideoAd(Activity activity,
                                   int width, int height, AdListener listener
            , boolean flag) {
        showVideoAd("video",
                activity, width, height,
                listener, flag);
    }

}
