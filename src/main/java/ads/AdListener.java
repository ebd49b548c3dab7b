/*
 * Event callbacks that AdsManager.showInterstitial and showVideoAd hand on to the platform.
 */
package ads;

public interface AdListener {
    void onError(String error);
    void onClick();
    void onClose();
    void onLoadFailed(String error);
    void onVideoComplete();
    void onReady();
    void onSkip();
    void onShow();
}
