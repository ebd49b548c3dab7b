/*
 * Keeps a small cache of Xiaomi feed ads and hands them out, one rendered view per caller request,
 * through a FIFO queue of AdRequest entries. getNativeAdView queues a caller with a listener,
 * while loadAd queues listener-less placeholders to prefetch. loadNativeAd fetches one ad at a
 * time, guarded by the loading flag. Each load result or error goes to returnAdView, which pops
 * the queue head and may start the next load, so one load chains into the next until the queue is
 * empty and the cache is full. bindAdView fills a single inflated layout that is reused for every
 * ad served.
 */
package com.ss.lib_ads.api;

import ads.AdClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ss.lib_ads.PlatformType;
import com.ss.lib_ads.R;
import com.ss.lib_ads.utils.ActivityTracker;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米 原生广告
 *
 */
final class NativeAdManager {
    /**
     * Overwritten by each getNativeAdView or loadAd call, so later loads, view inflation and image
     * loading use whatever context the most recent caller supplied.
     */
    private Activity activity;
    private MMAdFeed feedAd;
    private Context context;
    private String appId;
    private String placementId;

    private final long cacheExpireMillis = 1000 * 60 * 30;
    /**
     * Loaded ads waiting to be served, oldest first; returnAdView always takes index 0.
     */
    private List<CachedNativeAd> cachedAds = new ArrayList<CachedNativeAd>();
    /**
     * FIFO of waiting requests; an entry built as (null, false) is a prefetch placeholder that
     * only keeps a load going, while an active entry with a listener receives a view or an error.
     */
    private List<AdRequest> pendingRequests = new ArrayList<AdRequest>();
    private long lastLoadTime;
    private final long loadTimeoutMillis = 1000 * 5;
    /**
     * True from the moment a load is issued until either feed callback clears it; while set,
     * loadNativeAd returns at once, so at most one request is in flight.
     */
    private boolean loading = false;
    /**
     * Target cache size for refills; loadAd replaces it with any count of 1 or more, and 0 or a
     * negative count keeps the current value.
     */
    private int adCacheSize = 3;
    private String extraText;

    public NativeAdManager() {
    }


    /**
     * 获取原生广告
     */
    public void getNativeAdView(Activity activity, String appId, String placementId, AdClickListener listener) {
        // The caller's activity, placement and app id are stored before the listener check, so a
        // null listener still changes the context and placement later loads use, but queues
        // nothing.
        this.activity = activity;
        this.context = activity;
        this.placementId = placementId;
        this.appId = appId;

        if (null == listener) return;
        MediationLogger.log("NativeEx", "getNativeAdView mAdRequestQueue:" + pendingRequests.size() + "  mNativeAdList:" + cachedAds.size());
        MediationLogger.log("NativeEx", "screenWidth:" + ScreenUtil.getScreenWidth(this.activity));
        // The request is queued before any load starts, so the next result can be matched to it.
        // With ads cached it goes to the head, ahead of queued prefetch entries, and is served now.
        pendingRequests.add(cachedAds.size() == 0 ? pendingRequests.size() : 0, new AdRequest(listener, true));
        if (cachedAds.size() == 0) {
            MediationLogger.log("NativeEx", "getNativeAdView mNativeAdList.size() == 0");
            loadNativeAd(activity);
        } else {
            MediationLogger.log("NativeEx", "getNativeAdView mNativeAdList.size() > 0");
            // This serves the queue head, which is this request.
            returnAdView("");
            // If returnAdView already started a refill load, the call below returns at the loading
            // check, and this placeholder is consumed when that load finishes.
            if (cachedAds.size() < adCacheSize) {
                pendingRequests.add(new AdRequest(null, false));
                loadNativeAd(activity);
            }
        }

    }

    /**
     * Prefetch: with adCacheSize 3 and one cached ad, two placeholders are queued and a single
     * load is started; the second ad comes from the chain in returnAdView, which loads again while
     * entries remain queued.
     */
    public void loadAd(Context context, String placementId, int count) {
        if (context == null) return;
        this.context = context;
        this.placementId = placementId;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        MediationLogger.log("NativeEx", "loadAd: screenWidth:" + ScreenUtil.getScreenWidth(context));
        if (count >= 1) {
            adCacheSize = count;
        }
        if (cachedAds.size() >= adCacheSize) return;
        int adsToLoad = adCacheSize - cachedAds.size();
        if (adsToLoad > 0) {
            for (int index = 0; index < adsToLoad; ++index) {
                pendingRequests.add(new AdRequest(null, false));
            }
            loadNativeAd(context);
        }
    }

    /**
     * Starts one feed request unless nothing is waiting and the cache is full, or a request is
     * already running; its callbacks always end in returnAdView.
     */
    private void loadNativeAd(Context context) {
        MediationLogger.log("NativeEx", "loadExpressDrawNativeAd mAdRequestQueue:" + pendingRequests.size() + "  mNativeAdList:" + cachedAds.size());
        if (pendingRequests.size() == 0 && cachedAds.size() >= adCacheSize) {
            MediationLogger.log("NativeEx", "loadExpressDrawNativeAd mAdRequestQueue:" + pendingRequests.size() + "  mNativeAdList:" + cachedAds.size());
            return;
        }
        if (loading) {
            MediationLogger.log("NativeEx", "loadExpressDrawNativeAd is loading");
            return;
        }
        MediationLogger.log("NativeEx", "loadExpressDrawNativeAd=" + placementId);
        // A new MMAdFeed is built for every load, using the placementId stored by the most recent
        // caller.
        feedAd = new MMAdFeed(context, placementId);
        feedAd.onCreate();  // 生命周期

        // 创建广告请求参数mAdConfig
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageWidth = 240;
        mAdConfig.imageHeight = 240;
        // One ad per request, so filling N cache slots takes N loads chained through returnAdView.
        mAdConfig.adCount = 1;  // 请求广告数量
        // Falls back to the activity reported by ActivityTracker when only a non-Activity context
        // has been given.
        mAdConfig.setFeedActivity(activity == null ? ActivityTracker.getTopActivity() : activity);
        feedAd.load(mAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                loading = false;

                final String err = "onNativeAdLoadFail:" + mmAdError.toString();
                MediationLogger.log("NativeEx", err);
                // The error text reaches the head request on the UI thread, also when only an
                // application context was given.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        returnAdView(err);
                    }
                });
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                // The flag is cleared before returnAdView runs so that the load it may start in
                // its chain is not refused by the loading check.
                loading = false;
                MediationLogger.log("NativeEx", "onNativeAdLoaded");
                // Only the first ad of the list is cached; an empty or null result is reported to
                // the head request as NO_AD.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    MMFeedAd feedAd = list.get(0);
                    CachedNativeAd cachedAd = new CachedNativeAd(feedAd);
                    cachedAds.add(cachedAd);
                    returnAdView("");
                } else {
                    returnAdView("NO_AD");
                }
            }
        });

        // The width and height are only logged here and are not passed into the ad config.
        int expressViewWidth = ScreenUtil.getScreenWidth(context);

        int expressViewHeight = expressViewWidth;
        MediationLogger.log("NativeEx", "adViewWidth:" + expressViewWidth + "  adViewHeight:" + expressViewHeight);

        lastLoadTime = System.currentTimeMillis();
        // The flag is set after load() is issued, and the timestamp is recorded with it.
        loading = true;
    }

    /**
     * Serves the head of the queue and decides whether to load again. Trace with adCacheSize 3 and
     * an empty cache: getNativeAdView queues A and loads; the first ad is cached, A is popped and
     * served, and the call at the end starts a refill. Each refill result calls this method with
     * an empty queue, which loads again until three ads are cached and loadNativeAd returns early.
     */
    private synchronized void returnAdView(String result) {
        MediationLogger.log("NativeEx", "ReturnAdView mAdRequestQueue:" + pendingRequests.size() + "  mNativeAdList:" + cachedAds.size());
        if (pendingRequests.size() > 0) {
            AdRequest request = pendingRequests.remove(0);
            AdClickListener listener = request.listener;
            if (request.active && null != listener) {
                // A non-empty result is an error text; the request gets a null view, and loading
                // resumes only when other requests are still queued.
                if (!TextUtils.isEmpty(result)) {
                    listener.onAdView(null, result);
                    if (pendingRequests.size() > 0) {
                        loadNativeAd(context);
                    }
                    return;
                } else {
                    // A success result can still find the cache empty, and then the listener
                    // receives "no cache" instead of a view.
                    CachedNativeAd ad = null;
                    if (cachedAds.size() > 0) {
                        ad = cachedAds.remove(0);
                    }
                    if (null != ad) {
                        View adView = bindAdView(ad.feedAd, request.listener);
                        MediationLogger.log("NativeEx", "GetNativeAdView atNativeAdView:" + adView.hashCode());
                        listener.onAdView(adView, "");
                    } else {
                        listener.onAdView(null, "no cache");
                    }
                }
            } else {
                // A placeholder or a listener-less entry is dropped without any callback; the
                // chain continues only when more entries remain, so an error meant for a
                // placeholder is not reported to anyone.
                if (pendingRequests.size() > 0) {
                    loadNativeAd(context);
                }
                return;
            }
        }

        // Reached when the queue was empty or after an ad was served; loadNativeAd itself refuses
        // to start when nothing is queued and the cache is full.
        loadNativeAd(context);
    }

    /**
     * One layout shared by every ad served; a later bindAdView rebinds and returns the same View
     * object, so a caller still showing an earlier ad will see it replaced.
     */
    private View inflatedView = null;
    /**
     * Of these, only adViewGroup and ctaView are looked up, once when the layout is first
     * inflated, and reused afterwards.
     */
    private ViewGroup rootGroup, contentContainer, adViewGroup;
    private TextView titleView, ctaView;

    /**
     * 填充广告模板页面
     */
    private View bindAdView(MMFeedAd mmFeedAd, final AdClickListener listener) {
        // The layout is inflated with no parent on the first call only; every later call keeps the
        // existing view and rebinds it to the new ad.
        if (null == inflatedView) {
            MediationLogger.log("NativeEx", "mDevelopView==null");
            inflatedView = LayoutInflater.from(context).inflate(R.layout.view_native_ad, null);
            adViewGroup = inflatedView.findViewById(R.id.view_ad_view);
            ctaView = inflatedView.findViewById(R.id.view_ad_cta);
        } else {
            MediationLogger.log("NativeEx", "mDevelopView!=null");
        }
        inflatedView.setVisibility(View.VISIBLE);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adViewGroup);  // 点击区域
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(ctaView); // 可交互区域
        // A 0×0 size is passed as the layout parameters for the SDK's ad logo.
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
        // The whole ad group is the click area and the CTA text is the creative area; click, error
        // and impression events are forwarded to the caller's listener, tagged with the Xiaomi
        // platform value.
        mmFeedAd.registerView(context, (ViewGroup) inflatedView, adViewGroup, clickViews, creativeViews, adLogoParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                MediationLogger.log("NativeEx", "onAdClicked");
                if (null != listener) {
                    listener.onAdViewClicked(PlatformType.Xiaomi.value());
                }
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                MediationLogger.log("NativeEx", "onAdError");
                if (null != listener) {
                    listener.onAdViewError(PlatformType.Xiaomi.value() + "=" + mmAdError.toString());
                }
            }

            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                MediationLogger.log("NativeEx", "onAdImpressed");
                if (null != listener) {
                    listener.onAdViewShown(PlatformType.Xiaomi.value());
                }
            }
        }, new MMFeedAd.FeedAdVideoListener() {
            // Video progress and state events are only logged and never reach the caller.
            @Override
            public void onProgressUpdate(long l, long l1) {
                MediationLogger.log("NativeEx", "onProgressUpdate");
            }

            @Override
            public void onVideoCompleted() {
                MediationLogger.log("NativeEx", "onVideoCompleted");
            }

            @Override
            public void onVideoError(MMAdError mmAdError) {
                MediationLogger.log("NativeEx", "onVideoError=" + mmAdError.toString());
            }

            @Override
            public void onVideoLoaded(int i) {
                MediationLogger.log("NativeEx", "onVideoLoaded");
            }

            @Override
            public void onVideoPause() {
                MediationLogger.log("NativeEx", "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                MediationLogger.log("NativeEx", "onVideoResume");
            }

            @Override
            public void onVideoStart() {
                MediationLogger.log("NativeEx", "onVideoStart");
            }
        });
        {
            //  广告标题
            TextView nativeAdTitle = inflatedView.findViewById(R.id.view_title);
            nativeAdTitle.setText(mmFeedAd.getTitle());

            //  广告描述
            TextView nativeAdDesc = inflatedView.findViewById(R.id.view_desc);
            nativeAdDesc.setText(mmFeedAd.getDescription());

            // 广告logo
            ImageView nativeAdLogo = inflatedView.findViewById(R.id.view_ad_logo);
            if (mmFeedAd.getAdLogo() != null) {
                nativeAdLogo.setImageBitmap(mmFeedAd.getAdLogo());
            } else {
                // 如果广告logo为null, 清空该控件的图片
                nativeAdLogo.setImageBitmap(null);
            }
            // cta button文案
            if (!TextUtils.isEmpty(mmFeedAd.getCTAText())) {
                ctaView.setText(mmFeedAd.getCTAText());
            }
        }
        //  加载素材
        {
            ImageView nativeAdIcon = inflatedView.findViewById(R.id.view_icon);
            ImageView largeImageView = inflatedView.findViewById(R.id.view_large_image);
            FrameLayout videoContainer = inflatedView.findViewById(R.id.view_video_container);

            // Because the view is reused, any branch that skips setting a visibility keeps the
            // state left by the previous ad; case 1 with no images and case 2 with an icon change
            // no visibility at all.
            int patternType = mmFeedAd.getPatternType();
            switch (patternType) {
                case 1:
                    // 第一张图片显示为大图
                    if (mmFeedAd.getImageList().size() > 0) {
                        Glide.with(context).load(mmFeedAd.getImageList().get(0).getUrl()).into(largeImageView);
                        largeImageView.setVisibility(View.VISIBLE);
                        nativeAdIcon.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.GONE);  // 隐藏视频容器
                        setComposeImagesVisibility(View.GONE);
                    }
                    break;
                case 3:
                case 4:
                    // 组图样式, 图标加最多三个小图
                    nativeAdIcon.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);  // 隐藏视频容器
                    largeImageView.setVisibility(View.GONE);
                    if (mmFeedAd.getIcon() != null) {
                        Glide.with(context).load(mmFeedAd.getIcon().getUrl()).into(nativeAdIcon);  // 加载图标
                    }
                    int adImgSize = mmFeedAd.getImageList().size();
                    if (adImgSize > 0) {
                        if (mmFeedAd.getImageList().get(0) != null) {
                            Glide.with(context).load(mmFeedAd.getImageList().get(0).getUrl()).into(inflatedView.<ImageView>findViewById(R.id.composImg1));
                        }
                        if (adImgSize > 1 && mmFeedAd.getImageList().get(1) != null) {
                            Glide.with(context).load(mmFeedAd.getImageList().get(1).getUrl()).into(inflatedView.<ImageView>findViewById(R.id.composImg2));
                        }
                        if (adImgSize > 2 && mmFeedAd.getImageList().get(2) != null) {
                            Glide.with(context).load(mmFeedAd.getImageList().get(2).getUrl()).into(inflatedView.<ImageView>findViewById(R.id.composImg3));
                        }
                        setComposeImagesVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (mmFeedAd.getIcon() != null) {
                        // 有图标时只加载图标
                        Glide.with(context).load(mmFeedAd.getIcon().getUrl()).into(nativeAdIcon);
                        // With an icon present this case leaves early, before any visibility is
                        // set.
                        break;
                    }
                    if (mmFeedAd.getImageList().size() > 0) {
                        // 没有图标时用第一张图片代替
                        Glide.with(context).load(mmFeedAd.getImageList().get(0).getUrl()).into(nativeAdIcon);
                        nativeAdIcon.setVisibility(View.VISIBLE);
                        largeImageView.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.GONE);  // 隐藏视频容器
                        setComposeImagesVisibility(View.GONE);
                        break;
                    } else {
                        Toast.makeText(context, "图片url为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                case 5:
                    // 视频模板
                    videoContainer.setVisibility(View.VISIBLE);  // 展示视频容器
                    largeImageView.setVisibility(View.GONE);
                    nativeAdIcon.setVisibility(View.GONE);
                    setComposeImagesVisibility(View.GONE);
                    View videoView = mmFeedAd.getVideoView(context);
                    // Clears the video of any earlier ad so that the container holds only the
                    // current one.
                    videoContainer.removeAllViews();  // 移除上一个广告的视频
                    videoContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                default:
                    break;
            }
        }
        return inflatedView;
    }

    /**
     * 设置三个小图的可见性，0 可见，GONE 消失
     */
    private void setComposeImagesVisibility(int visible) {
        // Expects a View visibility constant and applies it to all three group images of the
        // shared layout.
        inflatedView.findViewById(R.id.composImg1).setVisibility(visible);
        inflatedView.findViewById(R.id.composImg2).setVisibility(visible);
        inflatedView.findViewById(R.id.composImg3).setVisibility(visible);
    }

    /**
     * A queue entry: active with a listener means a caller awaits a view; (null, false) marks a
     * prefetch placeholder.
     */
    public class AdRequest {
        public AdRequest(AdClickListener listener, boolean active) {
            this.listener = listener;
            this.active = active;
        }

        public AdClickListener listener;
        public boolean active;
    }

    /**
     * Wraps a loaded feed ad and records its creation time when it is cached.
     */
    public class CachedNativeAd {
        public CachedNativeAd(MMFeedAd nativeAd) {
            this.feedAd = nativeAd;
            this.view = null;
            this.createTime = System.currentTimeMillis();
            this.showTime = 0;
        }

        public MMFeedAd feedAd;
        public View view;
        public long createTime;
        public long showTime;
    }
}
