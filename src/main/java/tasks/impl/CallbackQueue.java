package tasks.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * <p>Queue of completion callbacks</p>
 */
final class CallbackQueue {
    private final Object lock = new Object();
    private Queue<CompletionCallback> queue;
    /**
     * True while one thread drains; other dispatch calls return at once.
     */
    private boolean draining;

    /**
     * <p>Add a CompletionCallback, which will be called on the next dispatch</p>
     * 给CallbackQueue添加CompletionCallback:
     */
    public final void addCallback(@NonNull CompletionCallback callback) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(callback);
        }
    }

    public final void dispatch(@NonNull Task task) {
        // Return when there is no queue or it is already being drained
        synchronized (lock) {
            // With no queue, no callback was ever added. While draining, the active loop also
            // picks up callbacks added meanwhile.
            if (queue == null || draining) {
                return;
            }
            // set draining true
            draining = true;
        }

        CompletionCallback callback = null;
        while (true) {
            /*
             * Take the next waiting callback; stop when the queue is empty
             */
            synchronized (lock) {
                // poll removes the callback, so each one runs at most once. Callbacks added after
                // the queue empties wait for the next dispatch.
                callback = queue.poll();
                if (callback == null) {
                    draining = false;
                    return;
                }
            }

            // Called outside the lock, so a callback may add further callbacks without blocking.
            callback.onComplete(task);
        }
    }
}
