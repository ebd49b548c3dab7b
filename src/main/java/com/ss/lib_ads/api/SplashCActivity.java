/*
 * Shows a full-screen splash ad through the MMAdSplash SDK while a percentage progress bar counts
 * up, then closes itself. onCreate reads the ad id and an optional bottom icon from the launching
 * Intent and sizes the ad container. It then starts the first load. Unless an ad is already marked
 * as displayed, it also starts a progress tick every 390 ms and a 40000 ms timeout on the
 * UiHandler. The listener forwards ad events to AdCallbackDispatcher and either ends the splash or
 * flags a retry, which the next even progress tick schedules on the shared main-thread handler.
 */
package com.ss.lib_ads.api;

import ads.AdCallbackDispatcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ss.lib_ads.R;
import com.ss.lib_ads.utils.MediationLogger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashCActivity extends FragmentActivity {

    /**
     * Runs 80 ms after progress reaches 100, and leaves the view alone if the activity is already
     * closing by then.
     */
    public class HideProgressRunnable implements Runnable {
        @Override
        public void run() {
            if ((!isFinishing() && !isDestroyed()) && progressLay != null) {
                MediationLogger.i("SplashActivity 隐藏进度条");
                progressLay.setVisibility(View.GONE);
            }
        }
    }
    public class RetryAdRunnable implements Runnable {
        @Override
        public void run() {
            // finishSplash does not clear mainHandler, so a retry posted just before it is
            // dropped here.
            if (!finished) {
                // Reuses the existing splashAd, so each retry is just another load call with a
                // fresh listener.
                tryInitAd();
            }
        }
    }

    /**
     * Every exit path (timeout, dismiss, skip, final error) ends here. Pending ticks and the
     * timeout are dropped first, then the finished flag makes repeat calls return without calling
     * finish again.
     */
    public void finishSplash() {
        handler.removeCallbacksAndMessages(null);
        if (finished) {
            return;
        } else {
            finished = true;
        }
        finish();
    }

    /**
     * Left empty so the back key cannot leave the splash; it ends only through finishSplash.
     */
    @Override
    public void onBackPressed() {

    }

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MediationLogger.i("SplashActivity handleMsg msg.what = " + msg.what);
            // 1002: progress tick, 1000: overall splash timeout
            switch (msg.what) {
                case 1002:
                    // Passing the current value makes each tick advance progress by exactly one.
                    updateProgress(progress);
                    return;
                case 1000:
                    MediationLogger.e(logTag, "SplashActivity 已超时，跳到主页面");
                    finishSplash();
                    return;
                default:

            }
        }
    }

    /**
     * A new instance is attached on every load, and all of them share the activity's flags.
     */
    private class SplashAdInteractionListener implements MMAdSplash.SplashAdInteractionListener {

        @Override
        public void onAdDismissed() {
            adDisplayed = true;
            MediationLogger.d("SplashActivity onAdDismiss");
            AdCallbackDispatcher.getInstance().reportPrice(0.0);
            finishSplash();
        }

        @Override
        public void onAdShow() {
            MediationLogger.i("SplashActivity onAdShow");
            adDisplayed = true;
            // Jumps the bar straight to 100 through updateProgress's finishing branch.
            updateProgress(99);
            AdCallbackDispatcher.getInstance().reportEcpm(0.0);
        }

        @Override
        public void onAdSkip() {
            adDisplayed = true;
            MediationLogger.d("SplashActivity onSplashAdSkip");
            AdCallbackDispatcher.getInstance().reportClosed();
            finishSplash();
        }

        @Override
        public void onAdClicked() {
            AdCallbackDispatcher.getInstance().reportRevenue(0.0);
        }

        @Override
        public void onError(MMAdError mmAdError) {
            MediationLogger.d("SplashActivity this.mRetry:" + retryCount);
            // The first argument tells whether another attempt will follow this failure.
            AdCallbackDispatcher.getInstance().reportResult(retryCount > 0, mmAdError.toString());
            // retryCount starts at 7, so up to seven reloads follow the first failure and the
            // eighth error closes the splash. The reload itself waits for the next even progress
            // tick.
            if (retryCount > 0) {
                retrying = true;
                retryCount--;
            } else {
                finishSplash();
            }
        }
    }

    /**
     * Static and never cleared by finishSplash, so runnables posted here can run after the
     * activity closes and must check its state themselves.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MMAdSplash splashAd;
    public final UiHandler handler = new UiHandler();
    private FrameLayout mContainer;
    public TextView progressTv;
    public int progress;
    public RelativeLayout progressLay;
    public ProgressBar progress_bar;
    private Activity activity;
    public PopupWindow popupWindow;
    public ViewGroup.LayoutParams mLayoutParams;
    private String logTag = "wj_smo";
    private FrameLayout rootLayout;
    private String adId;
    private String adType;
    /**
     * Set by any show, dismiss or skip callback. It decides whether reaching 100 also cancels the
     * timeout.
     */
    private boolean adDisplayed = false;
    /**
     * Handed to the SDK as its own per-load timeout on every attempt, separate from the 40000 ms
     * splash timeout.
     */
    private int splashTimeout = 8000;
    private int retryCount = 7;
    /**
     * Set by onError and cleared by the first even tick that schedules the retry, so one error
     * yields one reload.
     */
    private boolean retrying = false;
    public boolean finished = false;

    /**
     * Creates the SDK object once, then starts a load. It returns adDisplayed as it stands right
     * after the load call, which onCreate uses to decide whether to start the timers.
     */
    private boolean tryInitAd() {
        MediationLogger.d("SplashActivity mAdId:" + adId);
        if (splashAd == null) {
            MediationLogger.d("SplashActivity new ATSplashAd mAdId=" + adId);
            splashAd = new MMAdSplash(this, adId);
            splashAd.onCreate();
        }
        loadSplashAd();
        return adDisplayed;
    }

    /**
     * Builds a fresh config on each attempt with a fixed 1080 by 1920 size and deep links enabled,
     * rendering into this activity's container.
     */
    public void loadSplashAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.splashAdTimeOut = splashTimeout;

        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(findViewById(R.id.fl));
        splashAd.load(adConfig, new SplashAdInteractionListener());
    }

    /**
     * Each call sets progress to value plus one and reposts itself after 390 ms. Example: starting
     * from 0, 100 ticks of 390 ms, about 39000 ms, bring it to 100, just under the 40000 ms
     * timeout.
     */
    public final void updateProgress(int value) {
        // Returning here also ends the tick chain, since no new 1002 message is posted.
        if ((isFinishing() || isDestroyed()) || progressTv == null
                || progress_bar == null || progressLay == null) {
            return;
        }
        progress = value + 1;
        MediationLogger.i("SplashActivity updateProgress = " + progress);
        // Reaching 100 stops the ticks. Once an ad shows (onAdShow passes 99) it also clears the
        // 1000 timeout, so the splash ends only through dismiss, skip or a final error; without an
        // ad the timeout still ends it.
        if (progress >= 100) {
            progressTv.setText("加载中..." + progress + "%");
            progress_bar.setProgress(progress);
            mainHandler.postDelayed(new HideProgressRunnable(), 80);
            handler.removeMessages(1002);
            if (adDisplayed) {
                handler.removeCallbacksAndMessages(null);
            }
            return;
        }
        // Example: an error arriving while progress is 5 is picked up by the tick that sets 6, and
        // the load restarts 80 ms later.
        if (retrying && progress % 2 == 0) {
            retrying = false;
            mainHandler.postDelayed(new RetryAdRunnable(), 80);
        }
        progressLay.setVisibility(View.VISIBLE);
        progressTv.setText("加载中" + progress + "%");
        progress_bar.setProgress(progress);
        handler.sendEmptyMessageDelayed(1002, 390);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediationLogger.i("SplashActivity onCreate");
        setContentView(R.layout.activity_splash_kuaichuan);
        activity = this;
        mContainer = findViewById(R.id.fl);
        progressTv = findViewById(R.id.progressTv);
        progress_bar = findViewById(R.id.progress);
        progressLay = findViewById(R.id.progressLay);

        View app_logo = findViewById(R.id.appLogo);
        ImageView bottom_icon = findViewById(R.id.bottomIcon);
        Intent intent = getIntent();
        adId = intent.getStringExtra("adId");
        adType = intent.getStringExtra("adType");
        // A non-negative bottomIcon extra shows that icon along with the logo; the -1 default
        // hides the logo.
        int iconId = intent.getIntExtra("bottomIcon", -1);
        if (iconId >= 0) {
            bottom_icon.setImageResource(iconId);
            app_logo.setVisibility(View.VISIBLE);
        } else {
            app_logo.setVisibility(View.GONE);
        }
        rootLayout = findViewById(R.id.fl);
        // Both handled orientations stretch the container's params to the full display size.
        // Landscape also locks to sensor landscape and hides the logo regardless of the icon.
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                MediationLogger.w("SplashActivity", "ORIENTATION_LANDSCAPE");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                lp.width = getResources().getDisplayMetrics().widthPixels;
                lp.height = getResources().getDisplayMetrics().heightPixels;
                app_logo.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                MediationLogger.w("SplashActivity", "ORIENTATION_PORTRAIT");
                lp.width = getResources().getDisplayMetrics().widthPixels;
                if (iconId >= 0) {
                    lp.height = getResources().getDisplayMetrics().heightPixels;
                } else {
                    lp.height = getResources().getDisplayMetrics().heightPixels;
                }
                break;
        }
        mLayoutParams = lp;
        MediationLogger.d("SplashActivity mLayoutParams.width=" + mLayoutParams.width +
                ",mLayoutParams.height=" + mLayoutParams.height);
        // The progress ticks and the timeout start only if no ad has been marked displayed yet.
        boolean result = tryInitAd();
        if (!result) {
            handler.sendEmptyMessageDelayed(1002, 390);
            handler.sendEmptyMessageDelayed(1000, 40000);
        }
    }
}
