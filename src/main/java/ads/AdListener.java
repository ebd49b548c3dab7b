package ads;

/**
 * Callbacks for interstitial and video ads. AdsManager never calls them itself; it hands the
 * listener to the platform.
 */
public interface AdListener {
    void onError(String error);
    void onShow();
    void onClose();
    void onReward(String reward);
    void onLoad();
    void onReady();
    void onSkip();
    void onComplete();
}
