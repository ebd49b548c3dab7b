/*
 * Reward video callbacks passed to AdsManager.showRewardAd, which also calls onAdFailed itself
 * when the slot name is not found.
 */
package ads;

public interface AdInteractionListener {
    public void onAdVideoComplete();
    public void onAdVideoSkipped();
    public void onAdReward();
    public void onAdLoadError(String error);
    public void onAdFailed(String error);
    public void onAdReady();
    public void onAdShow();
    public void onAdClicked();
    public void onAdClosed();
}
