// Stand-in for the Xiaomi ad mediation SDK's splash ad.
// A plain stand-in: the ad service is not rebuilt here. load adds a grey "AD" view to the splash
// container and reports onAdShow on the main looper, then removes it and reports onAdDismissed
// 3 s later; it reports onError when the code id is empty or no container is set.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;

    public MMAdSplash(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        ViewGroup container = config.getSplashContainer();
        if (TextUtils.isEmpty(codeId) || container == null) {
            String message = TextUtils.isEmpty(codeId) ? "empty code id" : "no splash container";
            handler.post(() -> listener.onError(new MMAdError(-1, message)));
            return;
        }
        handler.post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("AD");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.GRAY);
            view.setGravity(Gravity.CENTER);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            handler.postDelayed(() -> {
                container.removeView(view);
                listener.onAdDismissed();
            }, 3000);
        });
    }

    public interface SplashAdInteractionListener {
        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onAdClicked();

        void onError(MMAdError error);
    }
}
