/*
 * Static facade that requests interstitials and reward videos from AdsManager and forwards SDK
 * listener events to one registered AdEventListener, tagged with the current placement. Request
 * methods and listeners coordinate through shared static fields. The interstitial timestamp limits
 * how often interstitials show. The rewardPlaying and interactionShowing flags, set when an ad
 * appears and cleared on close or failure, hold back new requests while an ad is on screen.
 * initAds records the context and real screen size, and setAdCallback registers the receiver.
 * Reward requests run on the UI thread behind a spinner dialog that the listeners dismiss.
 */
package ad.manager;

import stats.EventTracker;

import sdk.util.AdShowRecorder;

import ads.AdInteractionListener;
import ads.AdListener;
import ads.AdsManager;

import ad.callback.AdEventListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ss.fire.utils.Utils;

public class AdManager {
    /**
     * Epoch seconds at which videoListener last reported onShow.
     */
    static public long videoShowTime=0;
    static public long initTime=0;
    /**
     * Cleared by videoListener.onClose; nothing in this class sets it to true.
     */
    static public boolean adFlag = false;
    static public  Context appContext;
    /**
     * Epoch seconds of the last interstitial request or display; the initial 0 lets the first
     * showInteractionAd call pass the interval check.
     */
    static public long lastInteractionTime =0;
    /**
     * Seconds value captured when showRewardVideo was called, stored only after the SDK accepts
     * the request.
     */
    static public long rewardRequestTime = 0;
    /**
     * Placeholder size of 100 until initAds reads the real display metrics.
     */
    static public int screenWidth = 100;
    static public int screenHeight= 100;
    /**
     * Reset to 0 by initAds and by videoListener on show and close; nothing in this class
     * increments it.
     */
    static public int showCount =0;
    /**
     * Single receiver for forwarded events; every forwarding site null-checks it, so events are
     * dropped until setAdCallback is called.
     */
    static public AdEventListener adCallback= null;
    static public AdEventListener getAdCallback()
    {
        return adCallback;
    }
    static public String interactionTag = "";
    /**
     * Compared with a strict greater-than, so with 30 a new interstitial needs at least 31 seconds
     * since lastInteractionTime.
     */
    static public long interactionIntervalSec = 30;//插屏间隔
    /**
     * True between interactionListener onShow and onClose, and blocks showInteractionAd meanwhile.
     */
    static public boolean interactionShowing = false;
    /**
     * Shared busy flag set by reward onAdShow and by videoListener onShow; it blocks
     * showInteractionAd and, after the swallowed retries, showRewardVideo.
     */
    static public boolean rewardPlaying = false;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    static public  ProgressDialog progressDialog;

    /**
     * Stores the context, stamps initTime and reads the full physical display size with
     * getRealMetrics, which includes areas covered by system bars.
     */
    static public void initAds(Context con)
    {
        appContext=
        con;
        initTime = AdManager.currentTimeSeconds();

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        showCount=0;
    }
    static public void setAdCallback(AdEventListener listener)
    {
        adCallback = listener;
    }


    static public void showInteractionAd()
    {
        long curTime = currentTimeSeconds();
        // No interstitial is requested while another interstitial or any video is on screen.
        if(interactionShowing || rewardPlaying)
        {
            return;
        }
        // Example: with lastInteractionTime 1000 and interval 30, a call at 1030 is refused
        // because 30 is not greater than 30, and a call at 1031 goes to the SDK.
        if((curTime -lastInteractionTime ) > interactionIntervalSec)
        {
            AdsManager.getInstance().showInterstitial("interaction",Utils.getUnityActivity(),100,100,AdManager.interactionListener
            );
           // The time is stamped on request as well as in onShow, so a request that never
           // displays still starts the interval.
           lastInteractionTime = AdManager.currentTimeSeconds();
           Utils.i("ShowInteractionAd");
        }else
        {
            Utils.i("ShowInteractionAd nInteractionLastTime="+String.valueOf(lastInteractionTime)+" curTime="+ String.valueOf(curTime));
        }
    }
    /**
     * Whole seconds since the epoch; integer division drops the millisecond remainder, so all
     * interval math here is in seconds.
     */
    static public long currentTimeSeconds()
    {
        return (System.currentTimeMillis()/1000);
    }

    /**
     * Shows a cancelable spinner with the given text on the activity from Utils.getUnityActivity;
     * later calls only swap the message on the same dialog.
     */
    static public void showProgress(String content)
    {
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(Utils.getUnityActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(content);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    /**
     * Does nothing if showProgress was never called.
     */
    static public void dismissProgress()
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
    }
    /**
     * Counts requests swallowed while a reward video plays; reset to 0 whenever a request goes
     * through.
     */
    static public int nRewardReqCount = 0;
    static public String rewardPlacement = "";
    static public void showRewardVideo(String tag)
    {
        // The tag is recorded before the busy check, so even a swallowed request changes the
        // placement that later reward callbacks report.
        AdManager.rewardPlacement = tag;
        long curTime = currentTimeSeconds();
        // while a video is playing, swallow up to two repeated requests
        if(rewardPlaying && nRewardReqCount <= 1)
        {
            nRewardReqCount +=1;
            Utils.i("视频正在播放中.."+nRewardReqCount);
            return;
        }
        // Example: during playback the first two calls raise the count to 1 and 2 and return, and
        // the third finds 2 greater than 1, resets the count and requests a new ad.
        nRewardReqCount = 0;
        // The SDK call and the dialog run on the UI thread; curTime is captured before posting, so
        // rewardRequestTime holds the request time, not the run time.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = AdsManager.getInstance().showRewardAd("reward",Utils.getUnityActivity(),AdManager.getRewardListener()
                        ,"",""
                );
                Utils.i("ShowRewardVideo: "+String.valueOf(ret));
                if(ret)
                {
                    showProgress("播放视频..");
                    rewardRequestTime = curTime;
                }else
                {
                    // On refusal the same cancelable dialog shows a different message and stays
                    // until the user cancels it or a later listener callback dismisses it.
                    AdManager.showProgress("暂时没有广告..");
                }
            }
        });
    }
    /**
     * Callbacks report the last tag passed to showRewardVideo. onAdShow (play start) sets
     * rewardPlaying; onAdVideoComplete, onAdFailed and onAdClosed clear it so later requests are
     * not swallowed.
     */
    static public AdInteractionListener rewardListener  = new AdInteractionListener() {
        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdVideoComplete() {
            rewardPlaying = false;
            Utils.i("reward onPlayEnd");
            dismissProgress();
        }

        @Override
        public void onAdVideoSkipped() {
            // Skipping only hides the spinner; rewardPlaying stays true until onAdClosed or
            // onAdFailed.
            dismissProgress();
        }

        @Override
        public void onAdReward() {
            // The reward is reported as a successful result for the current placement, together
            // with the tracking event.
            Utils.i("reward onAdReward");
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onResult(true,AdManager.getRewardPlacement());
            }
            EventTracker.onEvent("apad");
        }

        @Override
        public void onAdLoadError(String id) {
        }

        @Override
        public void onAdFailed(String id) {
            Utils.i("reward onError =="+id);
            dismissProgress();
            rewardPlaying = false;
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onError(AdManager.getRewardPlacement());
            }
        }

        @Override
        public void onAdShow() {
            Utils.i("reward onPlayStart");
            rewardPlaying = true;
            // Playback has started, so the loading spinner from showRewardVideo is removed here.
            dismissProgress();
            AdShowRecorder.onRewardVideoStarted();
        }

        @Override
        public void onAdClicked() {
            Utils.i("reward onClick");
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onClick(AdManager.getRewardPlacement());
            }
        }

        @Override
        public void onAdClosed() {
            Utils.i("reward OnClose");
            dismissProgress();
            rewardPlaying = false;
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onClose(AdManager.getRewardPlacement());
            }
        }
    };
    static public String getInteractionTag()
    {
        return interactionTag;
    }
    static public String getRewardPlacement()
    {
        return rewardPlacement;
    }
    static public AdInteractionListener getRewardListener()
    {
        return rewardListener;
    }

    /**
     * Only onShow and onClose affect gating. onShow sets interactionShowing and restamps
     * the timer; onClose clears the flag.
     */
    static public AdListener interactionListener = new AdListener() {
        @Override
        public void onError(String adUnitId) {
        }

        @Override
        public void onClick() {
            Utils.i("插屏OnClick");
        }

        @Override
        public void onClose() {
            Utils.i("插屏OnClose");
            AdManager.interactionShowing = false;
        }

        @Override
        public void onLoadFailed(String id) {
            Utils.i("插屏onAdLoadError:"+id);
        }

        @Override
        public void onReady() {
            Utils.i("插屏OnAdLoaded");

        }

        @Override
        public void onShow() {
            Utils.i("插屏OnShow");
            AdManager.interactionShowing = true;
            // Restamping at display time measures the interval from when the ad actually appeared,
            // not only from when it was requested.
            AdManager.lastInteractionTime = AdManager.currentTimeSeconds();
            EventTracker.onEvent("apad");
            AdShowRecorder.onInterstitialShown();
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkip() {

        }
    };
    /**
     * Reports events under interactionTag rather than rewardPlacement, but shares rewardPlaying
     * with the reward flow, so while this video is on screen reward and interstitial requests are
     * held back until its onClose.
     */
    static public AdListener videoListener = new AdListener() {
        @Override
        public void onError(String adUnitId) {
            Utils.i("插屏视频onAdRenderFail "+adUnitId);
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                // Errors reach the receiver as a failed result, not through onError.
                ev.onResult(false,AdManager.getInteractionTag());
            }
        }

        @Override
        public void onClick() {
            Utils.i("插屏视频OnClick");
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onClick(AdManager.getInteractionTag());
            }
        }

        @Override
        public void onClose() {
            Utils.i("插屏视频OnClose");
            // Closing resets the shared flag and counters so new requests are accepted again.
            AdManager.adFlag = false;
            AdManager.showCount = 0;
            AdManager.rewardPlaying = false;
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                ev.onClose(AdManager.getInteractionTag());
            }
        }

        @Override
        public void onLoadFailed(String id) {
            Utils.i("插屏视频onAdLoadError:"+id);
        }

        @Override
        public void onReady() {
            Utils.i("插屏视频OnAdLoaded");

        }

        @Override
        public void onShow() {
            Utils.i("插屏视频OnShow");
            AdManager.rewardPlaying = true;
            AdManager.videoShowTime = AdManager.currentTimeSeconds();
            AdManager.showCount = 0;
            AdShowRecorder.onInterstitialVideoShown();
            AdEventListener ev  = AdManager.getAdCallback();
            if(ev != null)
            {
                // Success is reported as soon as the video appears, not when it ends;
                // onVideoComplete and onSkip do nothing.
                ev.onResult(true,AdManager.getInteractionTag());
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkip() {

        }
    };

}
