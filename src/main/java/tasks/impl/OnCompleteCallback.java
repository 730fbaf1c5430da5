package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Completion callback that forwards the task to an OnCompleteListener
 */
final class OnCompleteCallback implements CompletionCallback {

    //object lock
    private final Object lock = new Object();
    // executor that runs the callback
    private final Executor executor;
    // 执行体对象，用于在任务完成时执行 onComplete 回调。
    @Nullable
    private OnCompleteListener listener;

    /**
     * The listener starts non-null.
     */
    public OnCompleteCallback(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnCompleteListener getListener(OnCompleteCallback owner) {
        return owner.listener;
    }

    static Object getLock(OnCompleteCallback owner) {
        return owner.lock;
    }

    /**
     * Runs the listener's onComplete on the executor, if a listener is set <p/>
     *
     * @param task The Task to which this listener is attached.
     */
    @Override
    public final void onComplete(@NonNull Task task) {
        // Only the null check holds the lock.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // The lock is released before execute, so a direct executor can take it again inside the
        // runnable. Every completed task is dispatched, whatever its outcome.
        executor.execute(new CompleteListenerRunnable(this, task));
    }
}
