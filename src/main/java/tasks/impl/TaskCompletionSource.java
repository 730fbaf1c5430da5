package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * The class the will control Task completion state in TaskImpl.
 */
public class TaskCompletionSource<TResult> {
    /**
     * Created once in the constructor and never replaced, so getTask() always returns the same
     * task.
     */
    private final TaskImpl task;

    public TaskCompletionSource() {
        this.task = new TaskImpl();
    }

    /**
     * Returns the task controlled by this source.
     */
    @NonNull
    public Task<TResult> getTask() {
        return this.task;
    }

    /**
     * Sets the task exception, will use Task.setException internal
     */
    public void setException(@NonNull Exception exception) {
        // All setters only forward to the owned task; this class adds no completion rules of its
        // own.
        this.task.setException(exception);
    }

    /**
     * Sets the task result, will use Task.setResult internal
     */
    public void setResult(TResult result) {
        this.task.setResult(result);
    }

    /**
     * Try to set task exception, will use Task.trySetException internal
     */
    public boolean trySetException(@NonNull Exception exception) {
        return this.task.trySetException(exception);
    }


    /**
     * Try to set task result, will use Task.trySetResult internal
     */
    public boolean trySetResult(TResult result) {
        return this.task.trySetResult(result);
    }

}
