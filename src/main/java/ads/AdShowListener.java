/*
 * Display events relayed by AdCallbackDispatcher; AdsManager.showPreSplash also calls onShowResult
 * with false directly when it throttles.
 */
package ads;

public interface AdShowListener {
    void onShowResult(boolean success, String message);
    void onEcpmReport(double ecpm);
    void onRevenueReport(double revenue);
    void onShowStart();
    void onShowDuration(long duration);
    void onShowEnd();
    void onPriceUpdate(double price);
}
