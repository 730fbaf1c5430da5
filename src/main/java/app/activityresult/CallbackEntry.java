/*
 * Pair of a result callback and its contract that register stores under each key.
 */
package app.activityresult;

public final class CallbackEntry {


    public final ActivityResultCallback callback;

    /**
     * Activity result contract
     */
    public final ActivityResultContract contract;

    public CallbackEntry(ActivityResultCallback callback, ActivityResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
