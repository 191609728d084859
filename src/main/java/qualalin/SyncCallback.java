/*
 * Declares four no-argument, no-result hooks for implementers to override; the shown code fixes no
 * order of calls.
 */
package qualalin;

public interface SyncCallback {
    void onBegin();
    void onUpdate();
    void onFinish();
    void onShow();
}
