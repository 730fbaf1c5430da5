package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * 在达到 Success 里程碑时的完成回调
 */
final class OnSuccessCallback implements CompletionCallback {
    // 对象锁
    private final Object lock = new Object();
    // 回调执行器
    private final Executor executor;
    // 执行体对象，用于在任务完成时执行 onSuccess 回调。
    @Nullable
    private OnSuccessListener listener;

    /**
     * 构造
     *
     * @param executor 任务执行器
     * @param listener 监听器
     */
    public OnSuccessCallback(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
        // The listener starts non-null.
        this.executor = executor;
        this.listener = listener;
    }

    static OnSuccessListener getListener(OnSuccessCallback owner) {
        return owner.listener;
    }

    static Object getLock(OnSuccessCallback owner) {
        return owner.lock;
    }

    /**
     * 任务成功时，在执行器上执行 listener 的 onSuccess
     * Runs the listener's onSuccess on the executor when the task succeeded <p/>
     *
     * @param task 附加此侦听器的任务。
     */
    @Override
    public final void onComplete(@NonNull Task task) {
        /*
         *当前任务的状态只有是成功的时候才执行,否则不处理
         */
        if (task.isSuccessful()) {
            // Only the null check holds the lock, so the executor never runs while this lock is
            // held here.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // With the direct executor, onSuccess runs before this method returns.
            executor.execute(new OnSuccessRunnable(this, task));
        } else {
            // Failed and cancelled tasks are ignored by this callback.
            return;
        }
    }
}
