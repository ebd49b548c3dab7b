package ads;

/**
 * Revenue callbacks for views built by showNativeAd. Most of them take the ad unit id first.
 */
public interface AdRevenueListener {
    public void onRevenueSource(String revenueSource);
    public void onRevenue(String unitId, double revenue);
    public void onRevenueFloor(String unitId, double floor);
    public void onRevenueCeil(String unitId, double ceil);
    public void onRevenueDetail(String unitId, String extraData, double revenue);
    public void onRevenueTag(String unitId, String tag);
}
