package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Completion callback that forwards failed tasks to an OnFailureListener
 */
final class OnFailureCallback implements CompletionCallback {
    //object lock
    private final Object lock = new Object();
    // executor that runs the callback
    private final Executor executor;
    // 执行体对象，用于在任务完成时执行 onFailure 回调。
    @Nullable
    private OnFailureListener listener;

    /**
     * The listener starts non-null.
     */
    public OnFailureCallback(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnFailureListener getListener(OnFailureCallback owner) {
        return owner.listener;
    }

    static Object getLock(OnFailureCallback owner) {
        return owner.lock;
    }

    /**
     * Runs the listener's onFailure on the executor when the task failed <p/>
     *
     * @param task The Task to which this listener is attached.
     */
    @Override
    public final void onComplete(@NonNull Task task) {
        /*
         * Only failed tasks (neither successful nor cancelled) are dispatched
         */
        if (task.isSuccessful() || task.isCanceled()) {
            // Cancelled tasks end here too, so a cancellation never reaches onFailure; only tasks
            // that neither succeeded nor were cancelled go on.
            return;
        } else {
            //lock the current object and get the listener object, if it is empty, the return.
            synchronized (lock) {
                // Only the null check holds the lock; execute below runs after it is released.
                if (listener == null) {
                    return;
                }
            }
            // With the main-thread executor, the failure is reported later, on the main looper.
            executor.execute(new OnFailureRunnable(this, task));
        }
    }
}
