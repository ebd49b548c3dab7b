// Stand-in for the Xiaomi game center's exit listener (name spelled as the callers use it).
// A plain stand-in: the sign-in service is not rebuilt here.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
