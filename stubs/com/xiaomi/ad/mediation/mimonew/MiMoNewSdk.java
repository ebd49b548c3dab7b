// Stand-in for the Xiaomi ad mediation SDK's entry point.
// A plain stand-in: the ad service is not rebuilt here. init contacts nothing; it reports
// success on the main looper, or failure when the app id is empty.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static void init(Context context, String appId, String appKey, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (listener == null) return;
        final boolean failed = TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        });
    }
}
