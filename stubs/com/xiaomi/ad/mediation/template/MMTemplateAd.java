// Stand-in for the Xiaomi ad mediation SDK's template (express) ad.
// A plain stand-in: the ad service is not rebuilt here. showAd adds a grey "AD" view filling the
// given container and reports onAdShow on the main looper (onAdRenderFail without a container).
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MMTemplateAd {
    private final Handler handler = new Handler(Looper.getMainLooper());

    MMTemplateAd() {
    }

    public void showAd(ViewGroup container, TemplateAdInteractionListener listener) {
        handler.post(() -> {
            if (container == null) {
                if (listener != null) listener.onAdRenderFail(-1, "no template container");
                return;
            }
            TextView view = new TextView(container.getContext());
            view.setText("AD");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.GRAY);
            view.setGravity(Gravity.CENTER);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdShow();
        });
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);
    }
}
