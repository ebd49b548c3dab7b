/*
 * Single-method callback carrying one boolean that reports whether an operation succeeded.
 */
package ads;

public interface StatusCallback {
    void onResult(boolean success);
}
