/*
 * Callback that delivers a result as two ints, a code and a status.
 */
package app.callback;

public interface IntPairCallback {
    void onResult(int code, int status);
}
