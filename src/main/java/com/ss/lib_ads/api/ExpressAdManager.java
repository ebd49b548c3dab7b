/*
 * Loads Xiaomi mediation template ads and renders them into a view container. createView works out
 * the size and places the container, reuses or rebuilds the MMAdTemplate loader by code id, and
 * starts a load with that size. The load callback renders the first ad and adds any further ads to
 * loadedAds, whose size getCount reports. showExpress is a pixel-sized, listener-free shortcut
 * into createView. The instance holds its loader and list unsynchronised and touches views, so
 * calls belong on the UI thread.
 */
package com.ss.lib_ads.api;

import ads.AdLoadListener;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.lib_ads.enums.SizeType;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米 模板(express)广告
 */
class ExpressAdManager {

    private String logTag = "ExpressAd";

    /**
     * The loader is rebuilt only when a different code id is asked for, so repeated calls for
     * the same id share one loader.
     */
    private MMAdTemplate templateAd;
    /**
     * The code id the current templateAd was built for; a different posId on the next call
     * rebuilds the loader.
     */
    private String codeId;
    /**
     * Loaded template ads that have not been rendered yet. getCount reports its size.
     */
    private final List<MMTemplateAd> loadedAds = new ArrayList<MMTemplateAd>();
    private String extraText;

    public ExpressAdManager() {
    }

    /**
     * Loads one template ad for posId and renders it into container. A null container is
     * replaced by a new FrameLayout added to the activity's content at the bottom centre, sized
     * width x height in pixels, or for SizeType.Percent in percent of the screen. Example: 100 x
     * 10 percent on a 1080x2400 screen gives 1080x240. A container passed in keeps its own layout
     * and is emptied first. Reports onLoadStart, then onAdLoaded once the ad is rendered, or
     * onLoadError with the error text. Returns the container, or null when activity is null.
     */
    public View createView(Activity activity, SizeType sizeType, String adType, String posId, ViewGroup container,
                           int width, int height, boolean allowDynamic, final AdLoadListener listener) {
        if (null == activity) {
            MediationLogger.log(logTag, "createView activity is null");
            return null;
        }
        // Percent sizes use integer arithmetic, so fractions are truncated. For example, 50
        // percent of a 320 px width is 50*320/100 = 160, and 10 percent of a 470 px height is 47.
        int w = width;
        int h = height;
        if (sizeType == SizeType.Percent) {
            w = width * ScreenUtil.getScreenWidth(activity) / 100;
            h = height * ScreenUtil.getScreenHeight(activity) / 100;
        }
        MediationLogger.log(logTag, "createView adType=" + adType + ",posId=" + posId + ",w=" + w + ",h=" + h
                + ",allowDynamic=" + allowDynamic);

        final ViewGroup adContainer;
        // A caller's container keeps its own layout params, so the computed w and h only reach the
        // ad request, not the container.
        if (null != container) {
            container.removeAllViews();
            adContainer = container;
        } else {
            // Every call without a container adds another FrameLayout over the activity content,
            // so repeated calls stack containers and the newest is the topmost child.
            adContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            activity.addContentView(adContainer, params);
        }

        // A loader is kept only while posId matches codeId; a new id builds a new MMAdTemplate,
        // and onCreate runs before its first load.
        if (null == templateAd || null == codeId || !codeId.equals(posId)) {
            codeId = posId;
            templateAd = new MMAdTemplate(activity, posId);
            templateAd.onCreate();
        }

        // onLoadStart fires synchronously, before the load begins, so the caller sees it even
        // before createView returns.
        if (null != listener) {
            listener.onLoadStart();
        }
        MMAdConfig adConfig = new MMAdConfig();
        // Deeplinks are enabled and the target size is sent with every request; for a caller
        // container this is still the computed w and h.
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = w;
        adConfig.viewHeight = h;
        templateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                MediationLogger.log(logTag, "onTemplateAdLoadError " + error.toString());
                if (null != listener) {
                    // The SDK's error text is passed through unchanged as the listener's error
                    // string.
                    listener.onLoadError(error.toString());
                }
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                MediationLogger.log(logTag, "onTemplateAdLoaded");
                // A null list, an empty list or a null first ad is reported as NO_AD rather than
                // as an SDK error.
                if (null == ads || ads.isEmpty() || null == ads.get(0)) {
                    if (null != listener) {
                        listener.onLoadError("NO_AD");
                    }
                    return;
                }
                // The first ad is rendered now; any others stay counted as loaded.
                MMTemplateAd ad = ads.get(0);
                // Identity comparison excludes only the rendered instance, and nulls are skipped.
                // loadedAds is only ever added to here, so getCount grows across loads.
                for (MMTemplateAd other : ads) {
                    if (null != other && other != ad) {
                        loadedAds.add(other);
                    }
                }
                // Rendering happens inside the load callback, after createView has already
                // returned the still-empty container.
                ad.showAd(adContainer, new MMTemplateAd.TemplateAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MediationLogger.log(logTag, "onAdShow");
                        if (null != listener) {
                            // Success is reported when the ad is shown, not when it loads, so the
                            // caller's onAdLoaded means the ad is visible.
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdRenderFail(int code, String message) {
                        MediationLogger.log(logTag, "onAdRenderFail code=" + code + ",msg=" + message);
                        if (null != listener) {
                            // Render failures use the same onLoadError as load failures, with the
                            // code and message folded into the text.
                            listener.onLoadError("render fail code=" + code + ",msg=" + message);
                        }
                    }
                });
            }
        });
        // Returned before any ad arrives; it stays empty until the load callback renders into it,
        // or stays empty for good on error.
        return adContainer;
    }

    /**
     * Same as createView on the context's activity, with pixel sizes and no listener. A context
     * that is not an Activity does nothing.
     */
    public void showExpress(Context context, String adId, int width, int height) {
        // createView needs an Activity to attach its container, so a plain or application context
        // only logs and returns.
        if (!(context instanceof Activity)) {
            MediationLogger.log(logTag, "showExpress context is not an Activity");
            return;
        }
        // A null size type is read as pixels.
        createView((Activity) context, null, null, adId, null, width, height, false, null);
    }

    public void setExtra(String text) {
        MediationLogger.log(logTag, "setExtra " + text);
        this.extraText = text;
    }

    /**
     * Counts the extra ads delivered beyond the first of each load; rendered ads are never
     * counted.
     */
    public int getCount() {
        return loadedAds.size();
    }
}
