// Stand-in for the Xiaomi ad mediation SDK's init listener.
// A plain stand-in: the ad service is not rebuilt here.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onFailed(int code);

    void onSuccess();
}
