/*
 * Relays ad display events to the single AdShowListener held by one process-wide instance.
 * AdsManager installs that listener when it starts a splash or pre-splash for a configured slot.
 * Each report method forwards to the listener, or drops the event when none is set.
 */
package ads;

public class AdCallbackDispatcher {
    /**
     * Created lazily by the first getInstance call and then shared by every caller.
     */
    private static AdCallbackDispatcher instance;
    /**
     * Holds one listener at a time, and each setListener replaces the previous one.
     */
    private AdShowListener listener;

    private AdCallbackDispatcher() {}

    public static AdCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new AdCallbackDispatcher();
        }
        return instance;
    }

    public void reportPrice(double price) {
        if (listener != null) {
            listener.onEcpmReport(price);
        }
    }

    public void reportEcpm(double ecpm) {
        if (listener != null) {
            listener.onPriceUpdate(ecpm);
        }
    }

    public void reportTime(long duration) {
        if (listener != null) {
            listener.onShowDuration(duration);
        }
    }

    public void setListener(AdShowListener showListener) {
        listener = showListener;
    }

    public AdShowListener getListener() {
        return listener;
    }

    public void reportResult(boolean success,
                              String message) {
        if (listener != null) {
            listener.onShowResult(success, message);
        }
    }

    public void reportRevenue(double revenue) {
        if (listener != null) {
            listener.onRevenueReport(revenue);
        }
    }

    public void reportShown() {
        if (listener != null) {
            listener.onShowStart();
        }
    }

    public void reportClosed() {
        if (listener != null) {
            listener.onShowEnd();
        }
    }
}
