// Stand-in for the Xiaomi ad mediation SDK's error (com.xiaomi.ad.mediation.MMAdError).
// A plain stand-in: the ad service is not rebuilt here. It carries a code and a message.
package com.xiaomi.ad.mediation;

public class MMAdError {
    private final int errorCode;
    private final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError code=" + errorCode + ", message=" + errorMessage;
    }
}
