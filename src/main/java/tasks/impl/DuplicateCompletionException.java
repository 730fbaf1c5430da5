package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * <p>Maybe duplicated completion attempt, wrapping into exception</p>
 */
public final class DuplicateCompletionException extends IllegalStateException {

    /**
     * @param message Completion message
     * @param cause   The task's exception, may be null
     */
    private DuplicateCompletionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * <p>create instance for this as depending on the state of the task</p>
     * <p>if task state not completed , will return a plain IllegalStateException</p>
     */
    @NonNull
    public static IllegalStateException createFor(@NonNull Task<?> task) {
        // A task that has not completed cannot be completed twice, so a plain
        // IllegalStateException is returned instead.
        if (!task.isComplete()) {
            return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
        } else {
            final Exception exception = task.getException();
            // An exception is checked first, so any task holding one reads as "failure"; a success
            // with result 5 gives "Complete with: result 5".
            final String message = exception != null ? "failure" : task.isSuccessful() ? "result " + task.getResult() : task.isCanceled() ? "cancellation" : "unknown issue";
            // The cause is the task's exception, or null when there is none.
            return new DuplicateCompletionException("Complete with: ".concat(message), exception);
        }
    }
}
