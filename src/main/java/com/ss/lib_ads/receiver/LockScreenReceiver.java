/*
 * Only logs the action of each broadcast it receives, through MediationLogger under the tag
 * LockScreenReceiver; it changes no state and forwards nothing.
 */
package com.ss.lib_ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.lib_ads.utils.MediationLogger;

/**
 * Registered by AdsManager.init for screen on, screen off and user present.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MediationLogger.log("LockScreenReceiver", "action=" + intent.getAction());
    }
}
