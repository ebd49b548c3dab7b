package ads;

/**
 * Callbacks for full-screen reward ads. AdsManager itself calls only onAdFailed.
 */
public interface AdInteractionListener {
    public void onAdShow();
    public void onAdExposure();
    public void onAdSkipped();
    public void onAdError(String error);
    public void onAdFailed(String error);
    public void onAdCompleted();
    public void onAdTimeout();
    public void onAdClicked();
    public void onAdClosed();
}
