/*
 * Executor that posts each command to a handler on the main looper, so it runs later on the main
 * thread instead of the calling thread.
 */
package tasks.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import handlers.MainThreadHandler;

/**
 * Execute methods on the main thread
 */
final class MainThreadExecutor implements Executor {
    private final Handler handler = new MainThreadHandler(Looper.getMainLooper());

    public MainThreadExecutor() {
    }

    @Override
    public final void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
