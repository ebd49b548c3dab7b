// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial ad.
// A plain stand-in: the ad service is not rebuilt here. showAd displays nothing; it reports
// shown, video complete and closed on the main looper.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MMFullScreenInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        handler.post(() -> {
            if (listener != null) listener.onAdShown(this);
        });
        handler.post(() -> {
            if (listener != null) listener.onAdVideoComplete(this);
        });
        handler.post(() -> {
            if (listener != null) listener.onAdClosed(this);
        });
    }

    public void onDestroy() {
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
