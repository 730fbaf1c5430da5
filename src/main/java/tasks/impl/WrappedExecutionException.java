package tasks.impl;

import androidx.annotation.NonNull;

/**
 * Runtime exception wrapping another throwable as its cause.
 */
public class WrappedExecutionException extends RuntimeException {
    public WrappedExecutionException(@NonNull Throwable r) {
        // The message defaults to the cause's toString().
        super(r);
    }
}
