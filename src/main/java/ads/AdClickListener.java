/*
 * Receives the result of a native ad view load: the view or an error, then clicks, impressions and
 * click tracking, mostly keyed by unit id.
 */
package ads;

import android.view.View;

/**
 * Native ad view callbacks passed by bindClickListener.
 */
public interface AdClickListener {
    public void onAdViewError(String message);
    public void onAdViewClicked(String unitId);
    public void onAdViewShown(String unitId);
    public void onAdView(final View view, String error);
    public void onClickResult(String unitId, String info);
    public void onClickTrack(String unitId);
}
