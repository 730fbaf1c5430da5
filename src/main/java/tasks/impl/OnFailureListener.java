package tasks.impl;

import androidx.annotation.NonNull;

/**
 * <p>Listener will listen where the Task is fails.</p>
 */
public interface OnFailureListener {
    /**
     * <p>Called if the Task fails.</p>
     *
     * @param e Exception caused by the Task failure.
     */
    void onFailure(@NonNull Exception e);
}
