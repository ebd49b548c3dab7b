// Stand-in for the Xiaomi ad mediation SDK's reward (given with onAdReward).
// A plain stand-in: the ad service is not rebuilt here. The callers read nothing from it.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    MMAdReward() {
    }
}
