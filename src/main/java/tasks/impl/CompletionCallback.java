package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Called when the Task corresponding to the milestone (SUCCESS, failure, cancellation...) is complete
 */
interface CompletionCallback<TResult> {
    /**
     * Each implementation checks the task's state itself and may dispatch nothing.
     */
    void onComplete(@NonNull Task task);
}
