package tasks.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Shared executors: one posts to the main looper, the other runs inline.
 */
public final class TaskExecutors {

    /**
     * Execute methods on the main thread<p/>
     */
    @NonNull
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * Runs each Runnable directly on the calling thread.
     */
    static final Executor directExecutor = new DirectExecutor();
}
