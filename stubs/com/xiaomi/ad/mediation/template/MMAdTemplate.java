// Stand-in for the Xiaomi ad mediation SDK's template (express) ad loader.
// A plain stand-in: the ad service is not rebuilt here. load reports one template ad on the main
// looper, or an error when the code id is empty.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;

    public MMAdTemplate(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onTemplateAdLoadError(new MMAdError(-1, "empty code id")));
            return;
        }
        MMTemplateAd ad = new MMTemplateAd();
        handler.post(() -> listener.onTemplateAdLoaded(Collections.singletonList(ad)));
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
