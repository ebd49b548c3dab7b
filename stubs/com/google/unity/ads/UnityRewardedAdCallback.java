// Stand-in for the Unity ads plugin's rewarded-ad callback interface.
// A plain stand-in: the game's Unity side, which implements it, is not rebuilt here.
package com.google.unity.ads;

public interface UnityRewardedAdCallback {
    void onUserEarnedReward(String type, float amount);

    void onRewardedAdClosed();
}
