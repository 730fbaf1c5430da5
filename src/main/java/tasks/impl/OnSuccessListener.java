package tasks.impl;

/**
 * <p>Listener will listen where the Task is successful.</p>
 */
public interface OnSuccessListener<TResult> {
    /**
     * <p>Called if the Task successful.</p>
     *
     * @param result the Task's result.
     */
    void onSuccess(TResult result);

}
