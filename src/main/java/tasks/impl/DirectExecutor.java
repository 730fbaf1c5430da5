package tasks.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each Runnable directly on the calling thread.
 */
final class DirectExecutor implements Executor {

    @Override
    public final void execute(@NonNull Runnable command) {
        // Runs on the caller's thread, so exceptions reach the caller directly.
        command.run();
    }
}
