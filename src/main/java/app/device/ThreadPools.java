/*
 * Shared executors: a one-thread scheduler, a fixed pool of six worker threads and a main-thread
 * executor.
 */
package app.device;

import android.os.Looper;

import com.game.unity.messaging.AsyncMessageTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ThreadPools {
    public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
    public static final ExecutorService workerPool = Executors.newFixedThreadPool(6);
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    /**
     * Runs the task at once when already on the main thread, otherwise queues it on the main
     * handler, so in both cases it runs on the main thread.
     */
    public static void runOnMainThread(AsyncMessageTask task) {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMainThread) {
            task.run();
        } else {
            mainThreadExecutor.mainHandler.post(task);
        }
    }
}
