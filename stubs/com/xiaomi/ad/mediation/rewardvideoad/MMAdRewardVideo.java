// Stand-in for the Xiaomi ad mediation SDK's reward video loader.
// A plain stand-in: the ad service is not rebuilt here. load reports one ad on the main looper,
// or an error when the code id is empty.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;

    public MMAdRewardVideo(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onRewardVideoAdLoadError(new MMAdError(-1, "empty code id")));
            return;
        }
        MMRewardVideoAd ad = new MMRewardVideoAd();
        handler.post(() -> listener.onRewardVideoAdLoaded(ad));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
