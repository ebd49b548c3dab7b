/*
 * Callbacks for native express views created through AdsManager.showNativeAdWithSize and its
 * percent-size wrappers.
 */
package ads;

public interface AdLoadListener {
    public void onLoadError(String error);
    public void onLoadStart();
    public void onLoadTimeout();
    public void onLoadMessage(String info);
    public void onPriceReceived(double price);
    public void onRequest();
    public void onRetry();
    public void onAdLoaded();
}
