// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader.
// A plain stand-in: the ad service is not rebuilt here. load reports one ad on the main looper,
// or an error when the code id is empty.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;

    public MMAdFullScreenInterstitial(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onFullScreenInterstitialAdLoadError(new MMAdError(-1, "empty code id")));
            return;
        }
        MMFullScreenInterstitialAd ad = new MMFullScreenInterstitialAd();
        handler.post(() -> listener.onFullScreenInterstitialAdLoaded(ad));
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
