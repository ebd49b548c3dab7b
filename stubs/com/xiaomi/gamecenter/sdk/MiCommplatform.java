// Stand-in for the Xiaomi game center entry point (com.xiaomi.gamecenter.sdk.MiCommplatform).
// A plain stand-in: the sign-in service is not rebuilt here. miAppExit only asks the user
// with a confirm dialog and reports the answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;

public class MiCommplatform {
    /** Reported when the user confirms leaving the game. */
    public static final int EXIT_CONFIRMED = 10001;
    /** Reported when the user chooses to stay. */
    public static final int EXIT_CANCELLED = 10000;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** Shows a confirm dialog; the listener gets EXIT_CONFIRMED or EXIT_CANCELLED. */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏?")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(EXIT_CONFIRMED))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .show();
    }
}
