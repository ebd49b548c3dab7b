/*
 * Receives ad error, result, close and click events, each with an id.
 */
package ad.callback;

public interface AdEventListener {
    public void onError(String id);
    public void onResult(boolean isSuc,String id);
    public void onClose(String id);
    public void onClick(String id);
}
