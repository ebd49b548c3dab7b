/*
 * Creates and places a banner ad view inside an Activity and reports its events to an
 * AdRevenueListener. show is the entry point: it stores the callback and layout percentages,
 * creates the SDK banner loader once, and picks a container. That container is either one passed
 * in or a transparent FrameLayout it adds to the activity. It then positions the container, loads
 * an ad into a fresh child FrameLayout and shows the first ad returned. Clicks, shows and
 * dismissals are forwarded to the listener. close empties the container, hides it and reports the
 * stored dismissReason.
 */
package com.ss.lib_ads.api;

import ads.AdRevenueListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import sdk.util.ScreenUtil;

public class BannerAdManager {

    private AdRevenueListener listener;
    private Activity activity;
    private Context context;
    private ViewGroup container;

    /**
     * Set only by close; onAdDismissed passes this stored value back into close, so an SDK
     * dismissal reports whatever reason the previous close used, or null if close was never
     * called.
     */
    private String dismissReason;
    private boolean destroyed;
    private long createTime;

    /**
     * show sets this from yRate * 0.01f, so yRate 25 gives 0.25; resizeView treats exactly -1 as
     * bottom, exactly 0 as top and any other value as a fraction of screen height.
     */
    private float topPercent = -1;//顶部距离屏幕顶部y轴位置 占比 范围[0-1] -1 底部
    /**
     * show sets this from wRate * 0.01f, so wRate 80 gives 0.8 of the real screen width.
     */
    private float widthPercent = 1.0f;//占屏幕宽度比例 [0-1]
    private String codeId;
    private String appId;

    public String logTag = "MiBannerLog";

    /**
     * Created on first use by initBanner and reused afterwards; a later codeId is stored but does
     * not replace this loader.
     */
    private MMAdBanner banner;

    private float whRatio;
    private final long delayMillis = 1000;

    /**
     * Does nothing unless resize is true, which show passes only for a container it created
     * itself, so an external container keeps its own layout. The cast holds for that case because
     * createContainer attaches the container with FrameLayout.LayoutParams.
     */
    private void resizeView(float wh_ratio, float widthPercent, float topPercent, boolean resize) {
        MediationLogger.log(logTag, "ResizeView widthPercent:" + widthPercent + "   topPercent:" + topPercent);
        if (null == container) return;
        if (resize) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            //获取屏幕实际大小
            DisplayMetrics realMetrics = new DisplayMetrics();
            // Real metrics include the area under system bars, so width and position are measured
            // against the whole physical screen.
            wm.getDefaultDisplay().getRealMetrics(realMetrics);

            int realWidth = realMetrics.widthPixels;

            int realHeight = realMetrics.heightPixels;

            //获取屏幕可用大小
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();

            // Example: realWidth 1080 and widthPercent 0.8 give a width of 864, and setX below
            // moves it by 1080 * 0.2 / 2 = 108 so it is centred horizontally.
            int width = (int) (realWidth * widthPercent);
            layoutParams.width = width;

            layoutParams.gravity = Gravity.NO_GRAVITY;
            MediationLogger.log(logTag, "topPercent=" + topPercent + ",w=" + layoutParams.width + ",h=" + layoutParams.height);
            // Exact float comparisons work here: -1 is stored as -1, and yRate 0 gives 0 * 0.01f =
            // 0.0f, which selects TOP.
            if (topPercent == -1) {
                layoutParams.gravity = Gravity.BOTTOM;
                MediationLogger.log(logTag, "Gravity.BOTTOM;");
            } else if (topPercent == 0) {
                layoutParams.gravity = Gravity.TOP;
                MediationLogger.log(logTag, "Gravity.TOP");
            }
            container.setLayoutParams(layoutParams);
            container.setX(realWidth * (1 - widthPercent) / 2);

            // Only in-between positions get an explicit Y; for example realHeight 2400 and
            // topPercent 0.25 put the top edge at 600 px.
            if (layoutParams.gravity == Gravity.NO_GRAVITY) {
                float top = realHeight * topPercent;
                container.setY(top);
                MediationLogger.log(logTag, "mExpressContainer.setY:" + top);
            }
        }
    }

    private MMBannerAd bannerAd;

    private void initBanner(Context mContext, String codeId) {
        this.codeId = codeId;
        if (null == banner) {
            banner = new MMAdBanner(mContext, codeId);
            banner.onCreate();
        }
    }

    /**
     * Needs bannerAd to be set by a successful load.
     */
    private void showBanner() {
        // Revenue is always reported as 0.00 on click and show; render failures are only logged
        // and never reach the listener.
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdClicked() {
                MediationLogger.log(logTag, "onAdClicked");
                if (null != listener) {
                    listener.onBannerClicked("xiaomi", 0.00);
                }
            }

            @Override
            public void onAdDismissed() {
                MediationLogger.log(logTag, "onAdDismissed");
                // Routing dismissal through close also clears the container, calls onBannerClosed
                // and sets destroyed.
                close(dismissReason);
            }

            @Override
            public void onAdRenderFail(int i, String s) {
                MediationLogger.log(logTag, "onAdRenderFail code=" + i + ",msg=" + s);
            }

            @Override
            public void onAdShow() {
                MediationLogger.log(logTag, "onAdShow");
                if (null != listener) {
                    listener.onBannerShown("xiaomi", 0.00);
                }
            }
        });
    }

    /**
     * Needs container and banner to be set, which show does first. Each call adds another
     * wrap-content, centred FrameLayout to the container, and the SDK renders the banner into that
     * child.
     */
    private void loadAd() {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        MediationLogger.log(logTag, "loadad w=" + w);

        MMAdConfig mmAdConfig = new MMAdConfig();
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(params);
        container.addView(frameLayout);
        mmAdConfig.supportDeeplink = true;

        // Requested sizes are fixed at 640x320 image and 360x54 view, whatever screen width w is.
        mmAdConfig.imageWidth = 640;
        mmAdConfig.imageHeight = 320;
        ScreenUtil.pxToDp(activity, w);

        mmAdConfig.viewWidth = 360;
        mmAdConfig.viewHeight = 54;
        MediationLogger.log(logTag, "loadAd viewWidth:" + mmAdConfig.viewHeight + "," + mmAdConfig.viewHeight);
        mmAdConfig.setBannerContainer(frameLayout); // 设置banner容器
        mmAdConfig.setBannerActivity(activity);
        banner.load(mmAdConfig, new MMAdBanner.BannerAdListener() {

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                if (null != listener) {
                    // Load errors reach the listener only as the error's text.
                    listener.onBannerLoadError("xiaomi", error.toString());
                }
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                MediationLogger.log(logTag, "onBannerLoaded");
                // Only the first ad of a non-empty list is kept and shown; a null or empty list
                // does nothing and does not notify the listener.
                if (ads != null && ads.size() > 0) {
                    bannerAd = ads.get(0);
                    showBanner();
                }
            }
        });
    }

    @SuppressLint("ResourceType")
    public void createContainer(Activity activity, float wh_ratio) {
        if (null == activity) return;
        container = new FrameLayout(activity);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        w = (int) (w * widthPercent);//根据设定宽显示比例
        int h = (int) (w / wh_ratio);
        MediationLogger.log(logTag, "CreateRelativeLayout w=" + w + ",h=" + h + ",wh_ratio=" + wh_ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container.setBackgroundColor(Color.TRANSPARENT);
        activity.addContentView(container, params);
    }

    /**
     * @param extern_container 外部容器,传null时由内部生成
     * @param wh_ratio         广告宽高比
     * @param wRate            广告宽度占屏幕的比率 0~100（%百分比）
     * @param yRate            广告距离顶部y轴的比率 0~100（%百分比） （-1 无效，表示放在底部）
     */
    public View show(String mAppId, String mCodeId, Activity mActivity, ViewGroup extern_container, int wRate, int yRate, float wh_ratio, AdRevenueListener callback) {
        // A reused external container is emptied first so earlier ad views do not stay inside it.
        if (null != extern_container && extern_container.getChildCount() > 0) {
            extern_container.removeAllViews();
        }
        this.listener = callback;
        this.codeId = mCodeId;
        this.appId = mAppId;
        destroyed = false;
        boolean sameActivity = false;
        // A matching hash code with the previously used activity is taken to mean the same page
        // was entered again.
        int hashCode = mActivity.hashCode();
        if (null != activity && hashCode == activity.hashCode()) {
            sameActivity = true;//同一个页面进入
        }
        activity = mActivity;
        whRatio = wh_ratio;
        if (yRate == -1) {
            this.topPercent = -1;
        } else {
            this.topPercent = yRate * 0.01f;
        }
        this.widthPercent = wRate * 0.01f;

        initBanner(mActivity, mCodeId);
        // For a new activity the old container's children are removed and the reference dropped.
        // An external container is used as is; otherwise a new one is created and resized from the
        // percentages.
        if (!sameActivity) {
            if (null != container) {
                container.removeAllViews();
                container = null;
            }
            if (null != extern_container) {
                container = extern_container;
            } else {
                createContainer(mActivity, wh_ratio);
            }
            container.bringToFront();
            resizeView(whRatio, widthPercent, topPercent, null == extern_container);

        } else {
            // For the same activity an internally created container is reused without being
            // resized again; an external one replaces it and is not resized either.
            if (null != extern_container) {
                this.container = extern_container;
                this.container.bringToFront();
                resizeView(whRatio, widthPercent, topPercent, false);
            }
        }
        // Every call starts a new load and makes the container visible at once, before any ad has
        // arrived.
        loadAd();
        setVisible(true);
        return container;
    }

    /**
     * These static helpers let outside code set the loaded ad, show it, or read the listener and
     * the last dismiss reason.
     */
    public static MMBannerAd setBannerAd(BannerAdManager adManager, MMBannerAd value) {
        adManager.bannerAd = value;
        return value;
    }

    public static void showBannerAd(BannerAdManager adManager) {
        adManager.showBanner();
    }

    public static AdRevenueListener getListener(BannerAdManager adManager) {
        return adManager.listener;
    }

    public static String getDismissReason(BannerAdManager adManager) {
        return adManager.dismissReason;
    }

    /**
     * preloadAd and requestAd behave the same: both run show with the stored appId and listener
     * and no external container, and ignore a Context that is not an Activity.
     */
    public void preloadAd(Context context, String mCodeId, int wRate, int yRate, float wh_ratio) {
        if (context instanceof Activity) {
            show(appId, mCodeId, (Activity) context, null, wRate, yRate, wh_ratio, listener);
        }
    }

    public void requestAd(Context context, String mCodeId, final int wRate, final int yRate, final float wh_ratio) {
        if (context instanceof Activity) {
            show(appId, mCodeId, (Activity) context, null, wRate, yRate, wh_ratio, listener);
        }
    }

    public int getType() {
        return 0;
    }

    /**
     * 隐藏广告view,不销毁
     *
     * @param hidden true 隐藏
     */
    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    /**
     * 显示或隐藏广告view,不销毁
     *
     * @param visible true 显示
     */
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the banner gives up its layout space; nothing happens before a
        // container exists.
        if (null == container) return;
        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭广告
     */
    public void close(String str) {
        // Removes the ad views but keeps the container and the banner loader, so a later show can
        // reuse them.
        if(null != container){
            container.removeAllViews();
        }
        this.dismissReason = str;
        setVisible(false);
        if (null != listener) {
            listener.onBannerClosed("xiaomi", dismissReason, 0.00);
        }
        destroyed = true;
    }
}
