/*
 * Unity host activity that connects the Unity player to the ad, analytics and game-platform SDKs.
 * onCreate registers the native callback, stores itself in static fields, and starts the SDKs. It
 * schedules ad-callback setup at 1 s and key handling at 4 s. Strings from Unity arrive through
 * onJniCall and are posted to a main-thread Handler, which calls callJava. Ad results flow from
 * the AdManager listener to AdResultCallUnity, then onChannelRewarded, then the Unity rewarded
 * callback. The back key opens the platform exit flow.
 */
package com.talretix.unitybridge;

import sdk.SdkHelper;

import analytics.AnalyticsHelper;

import ad.callback.AdEventListener;

import ad.manager.AdManager;

import common.AppStartup;
import sdk.util.PrivacyHelper;

import ads.AdsManager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fffme.cn.mi.R;
import com.google.extra.GameHelper;
import com.google.unity.ads.UnityRewardedAdCallback;
import com.ss.fire.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.util.Date;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity.Unity";
    /**
     * Set in onCreate and null before that; exitGame and GetInstance read it.
     */
    public static MainActivity activity;
    public static UnityPlayer sUnityPlayer;
    /**
     * Set on the first preloadAd call, so the preload runs at most once per process.
     */
    public static boolean sInit = false;

    public final static int HANDLER_MSG_CALLJAVA = 1000;

    /**
     * Opened by setKeyEnable 4 s after onCreate. While false, onKeyDown and onKeyUp return false
     * without passing the key to Unity.
     */
    public boolean keyEnabled = false;

    private Button mPrivacyButton;

    //从Handler接收消息
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_CALLJAVA) {
                String msgObj = (String) msg.obj;
                callJava(msgObj);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only the string "Slime_Play" triggers an action: an interstitial ad, shown once the current
     * epoch-millisecond time exceeds the fixed constant. Any other string is only logged.
     */
    private void callJava(String msg){
        Log.i("xnative", msg);
        if(TextUtils.equals(msg, "Slime_Play")){
            if(new Date().getTime() > 1723276985915l){
                AdManager.showInteractionAd();
            }
        }
    }

    /**
     * Waits 500 ms, then opens the platform exit flow on the UI thread. Only exit code 10001
     * finishes the activity and kills the process; any other code leaves the game running.
     */
    public static void exitGame() {
        final int DELAY_TIME = 500;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MiCommplatform.getInstance().miAppExit(activity,
                                new OnExitListner() {
                                    @Override
                                    public void onExit(int code) {
                                        if(code == 10001)
                                        {
                                            activity.finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }
                                });
                    }
                });
            }
        }, DELAY_TIME);
    }

    /**
     * Can be called from any thread; the message is handled on the main looper by the handler
     * above.
     */
    public void onJniCall(String msg){
        Message message = new Message();
        message.what = HANDLER_MSG_CALLJAVA;
        message.obj = msg;
        handler.sendMessage(message);
    }




    public static MainActivity GetInstance() {
        return activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A window feature has to be requested before any content is set, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);


        registerCallBack(this);

        activity = this;
        // mUnityPlayer is read after super.onCreate and exposed statically for code that has no
        // activity reference.
        sUnityPlayer = mUnityPlayer;

        Utils.i("MainActivity onCreate");

        // Posted on the player view, so init runs on the main thread about 1 s later. Key handling
        // opens at 4 s.
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 1000);

        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeyEnable();
            }
        }, 4000);


        Utils.Init(this);
        GameHelper.getInstance().init(this);
        AppStartup.init();
        AnalyticsHelper.init(this);

        SdkHelper.Config config = new SdkHelper.Config();
        config.timeoutMillis = 10000L;
        config.priority = -1;
        config.channel = "asb";
        SdkHelper.init(config, 5000L);
        SdkHelper.start(this);


        // The reward preload is started here only if the ads manager already reports itself
        // initialized.
        if (AdsManager.getInstance().isInitialized()) {
            preloadAd(this);
        }
    }

    /**
     * sInit is set before anything is posted, so later calls return at once. After 1 s the
     * "interaction" banner is destroyed, but only once the time threshold has passed. After 3 s a
     * "reward" ad is preloaded with both numeric arguments 0. The new Handler() calls bind to the
     * calling thread's looper, so the caller must be on a thread that has one.
     */
    public static void preloadAd(Context context) {
        if (sInit) return;
        sInit = true;
        if(new Date().getTime() > 1723276985915l){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdsManager.getInstance().destroyBanner("interaction", context);
                }
            }, 1000);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().preloadAd("reward", context, 0, 0);
            }
        }, 3000);
    }


    /**
     * The null check runs before the posted runnable assigns mPrivacyButton.
     */
    public void AddPriButton() {
        if (mPrivacyButton != null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                // Real metrics include the system bars, so positions and size are fractions of the
                // full physical display.
                wm.getDefaultDisplay().getRealMetrics(dm);
                int winWidth = dm.widthPixels;
                int winHeight = dm.heightPixels;
                mPrivacyButton = new Button(MainActivity.this);
                mPrivacyButton.setBackgroundResource(R.drawable.priva);
                // On a 1080 x 2400 display the button lands at x 21.6 and y 600, and is resized to
                // a 168 px square (2400 x 0.07).
                float positionX = winWidth * 0.02f;
                float positionY = winHeight * 0.25f;
                mPrivacyButton.setX(positionX);
                mPrivacyButton.setY(positionY);
                mPrivacyButton.setOnClickListener(this::onPrivacyClick);
                MainActivity.this.addContentView(mPrivacyButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The layout params exist only after addContentView, so they are read and resized
                // afterwards.
                ViewGroup.LayoutParams layoutParams = mPrivacyButton.getLayoutParams();

                float sizeRatio = 0.07f;
                int targetSizePx = (int) (winHeight * sizeRatio);

                layoutParams.width = targetSizePx;
                layoutParams.height = targetSizePx;
                mPrivacyButton.setLayoutParams(layoutParams);
            }

            private void onPrivacyClick(View v) {
                PrivacyHelper.showPrivacyDialog();
            }
        });
    }

    /**
     * Stays null until Unity calls setUnityCallBack; until then rewards are only logged.
     */
    public UnityRewardedAdCallback mUnityCallBack = null;

    public void setUnityCallBack(UnityRewardedAdCallback callBack) {
        Utils.i("setUnityCallBack");
        mUnityCallBack = callBack;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-key events skip the activity's key handling and go straight to the Unity player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!keyEnabled) {
            return false;
        }
        // Unity receives every key once the 4 s delay has passed, including back, before the
        // activity handles it.
        mUnityPlayer.injectEvent(event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!keyEnabled) {
            return false;
        }
        mUnityPlayer.injectEvent(event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }


        // Home is consumed as well; other keys return whatever the superclass handler returns.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME ||
                super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch and generic motion input is handed to the Unity player, and its result is
        // returned.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking and the player's pause and resume follow the activity
        // lifecycle.
        MobclickAgent.onResume(this);
        if (mUnityPlayer != null) mUnityPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mUnityPlayer != null) mUnityPlayer.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level triggers the player's low-memory handling; onLowMemory
        // always does.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    /**
     * The default back behaviour is suppressed, so the activity is never finished here; back is
     * handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        Utils.i("onBackPressed");
    }

    public void init() {
        // Only onResult is acted on, and both branches pass the success flag through unchanged;
        // click, close and error events are ignored.
        AdEventListener adCallback = new AdEventListener() {

            @Override
            public void onResult(boolean success, String id) {
                if (success) {
                    AdResultCallUnity(true, id);
                } else {
                    AdResultCallUnity(false, id);
                }
            }
            @Override
            public void onClick(String id) {

            }

            @Override
            public void onClose(String id) {

            }

            @Override
            public void onError(String id) {

            }
        };

        AdManager.setAdCallback(adCallback);
    }

    public void setKeyEnable() {
        keyEnabled = true;
    }

    public void AdResultCallUnity(boolean isOK, String adType) {
        String s = "AdResultCallUnity(" + String.valueOf(isOK) + "," + adType + ")";
        Utils.i(s);

        // Only a successful "reward" result reaches Unity. adType must not be null, since equals
        // is called on it.
        if (adType.equals("reward")) {
            if (isOK) {
                onChannelRewarded(isOK);
            }
        }
    }

    /**
     * Grants a reward of amount 1.0 with an empty type, then reports the ad as closed. With no
     * callback set, both steps are skipped and only a log line is written.
     */
    public void onChannelRewarded(boolean isOK) {
        if (mUnityCallBack != null)
        {
            mUnityCallBack.onUserEarnedReward("", 1.0f);
            Utils.i("onChannelRewarded");

        }else {
            Utils.i("onChannelRewarded callback is null");
        }
        if (mUnityCallBack != null) {
            mUnityCallBack.onRewardedAdClosed();
        }
    }

    /**
     * Native method; onCreate passes this activity to it first thing after super.onCreate.
     */
    public native void registerCallBack(Object activity);
}
