package ads;

/**
 * Callbacks for the banner views built by showNativeAd. Most of them take the ad unit id first.
 */
public interface AdRevenueListener {
    public void onRevenueSource(String revenueSource);
    public void onRevenue(String unitId, double revenue);
    public void onBannerClicked(String unitId, double revenue);
    public void onBannerShown(String unitId, double revenue);
    public void onBannerClosed(String unitId, String reason, double revenue);
    public void onBannerLoadError(String unitId, String error);
}
