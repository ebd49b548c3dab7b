// Stand-in for the Xiaomi ad mediation SDK's request settings (com.xiaomi.ad.mediation.MMAdConfig).
// A plain stand-in: the ad service is not rebuilt here. The size and reward fields are kept but
// not read; only the banner and splash containers are used by the stand-in loaders.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int splashAdTimeOut;

    private ViewGroup bannerContainer;
    private ViewGroup splashContainer;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    /** Read by the stand-in banner ad, which adds its view here. */
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    /** Read by the stand-in splash ad, which adds its view here. */
    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    // The stand-in ads need no activity, so these setters keep nothing.
    public void setBannerActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setRewardVideoActivity(Activity activity) {
    }

    public void setFeedActivity(Activity activity) {
    }

    public void setSplashActivity(Activity activity) {
    }
}
