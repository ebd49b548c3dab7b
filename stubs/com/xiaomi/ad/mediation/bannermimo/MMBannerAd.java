// Stand-in for the Xiaomi ad mediation SDK's banner ad.
// A plain stand-in: the ad service is not rebuilt here. show adds a grey "AD" label to the
// banner container (viewWidth x viewHeight dp when given) and reports onAdShow.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MMBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private final int widthDp;
    private final int heightDp;

    MMBannerAd(ViewGroup container, int widthDp, int heightDp) {
        this.container = container;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void show(AdBannerActionListener listener) {
        handler.post(() -> {
            if (container == null) {
                if (listener != null) listener.onAdRenderFail(-1, "no banner container");
                return;
            }
            float density = container.getResources().getDisplayMetrics().density;
            int w = widthDp > 0 ? (int) (widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
            int h = heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            TextView view = new TextView(container.getContext());
            view.setText("AD");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.GRAY);
            view.setGravity(Gravity.CENTER);
            container.addView(view, new ViewGroup.LayoutParams(w, h));
            if (listener != null) listener.onAdShow();
        });
    }

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);

        void onAdShow();
    }
}
