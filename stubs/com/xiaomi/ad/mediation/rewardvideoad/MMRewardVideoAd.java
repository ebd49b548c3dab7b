// Stand-in for the Xiaomi ad mediation SDK's reward video ad.
// A plain stand-in: the ad service is not rebuilt here. showAd plays nothing; it reports shown,
// video complete, rewarded and closed on the main looper.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoAdInteractionListener listener;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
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
            if (listener != null) listener.onAdReward(this, new MMAdReward());
        });
        handler.post(() -> {
            if (listener != null) listener.onAdClosed(this);
        });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdShown(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }
}
