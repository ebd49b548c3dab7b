package ads;

import android.view.View;

/**
 * Click callbacks passed by bindClickListener; each call carries the ad unit id.
 */
public interface AdClickListener {
    public void onClickStart(String unitId);
    public void onClickEnd(String unitId);
    public void onClickCancel(String unitId);
    public void onClickView(final View view, String unitId);
    public void onClickResult(String unitId, String info);
    public void onClickTrack(String unitId);
}
