// Stand-in for the Xiaomi ad mediation SDK's banner loader.
// A plain stand-in: the ad service is not rebuilt here. load reports one banner ad on the main
// looper, or an error when the code id is empty.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;

    public MMAdBanner(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onBannerAdLoadError(new MMAdError(-1, "empty code id")));
            return;
        }
        MMBannerAd ad = new MMBannerAd(config.getBannerContainer(), config.viewWidth, config.viewHeight);
        handler.post(() -> listener.onBannerAdLoaded(Collections.singletonList(ad)));
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
