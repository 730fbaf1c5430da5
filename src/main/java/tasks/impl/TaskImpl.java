/*
 * Listeners of each kind are wrapped as CompletionCallbacks and go through one CallbackQueue,
 * whose dispatch is given this task. The overloads without an executor, and those taking an
 * Activity, use TaskExecutors.mainThreadExecutor. Completion happens once: setResult and
 * setException throw DuplicateCompletionException on a second completion, while the try forms
 * return false. Reading the result before completion throws IllegalStateException.
 */
package tasks.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * The Task that TaskCompletionSource controls. Result, exception and completion are kept under
 * one lock; completing it dispatches the queued callbacks, and a callback added after completion
 * is dispatched at once.
 */
final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final CallbackQueue callbackQueue = new CallbackQueue();
    private boolean complete;
    private TResult result;
    @Nullable
    private Exception exception;

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    /**
     * Nothing cancels this task.
     */
    @Override
    public final boolean isCanceled() {
        return false;
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            checkComplete();
            if (exception != null) {
                throw new WrappedExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public final <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
        synchronized (lock) {
            checkComplete();
            // isInstance(null) is false, so a success falls through to getResult() under the same
            // reentrant lock. For example, with IOException.class and a stored
            // IllegalStateException, no cast applies and getResult() throws it wrapped in
            // WrappedExecutionException; a stored IOException is thrown as it is.
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }
    }

    @Nullable
    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull com.google.android.gms.tasks.OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Activity activity, @NonNull com.google.android.gms.tasks.OnSuccessListener<? super TResult> listener) {
        // The listener goes to the main-thread executor, the same as with the overload that takes
        // no executor.
        return addOnSuccessListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull com.google.android.gms.tasks.OnSuccessListener<? super TResult> listener) {
        // Adapts the platform listener to the package's own OnSuccessListener type, which
        // OnSuccessCallback takes.
        OnSuccessListener<TResult> own = listener::onSuccess;
        return addCallback(new OnSuccessCallback(executor, own));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull com.google.android.gms.tasks.OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Activity activity, @NonNull com.google.android.gms.tasks.OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull com.google.android.gms.tasks.OnFailureListener listener) {
        return addCallback(new OnFailureCallback(executor, listener::onFailure));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        return addCallback(new OnCompleteCallback(executor, listener));
    }

    public final void setResult(TResult result) {
        // Only the first completion wins; a later one throws here, whereas trySetResult just
        // returns false.
        if (!trySetResult(result)) {
            throw DuplicateCompletionException.createFor(this);
        }
    }

    public final boolean trySetResult(TResult result) {
        return complete(result, null);
    }

    public final void setException(@NonNull Exception exception) {
        if (!trySetException(exception)) {
            throw DuplicateCompletionException.createFor(this);
        }
    }

    public final boolean trySetException(@NonNull Exception exception) {
        return complete(null, exception);
    }

    /**
     * Completes the task once, then dispatches the queued callbacks; false when already complete.
     */
    private boolean complete(TResult result, @Nullable Exception exception) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            // On failure the result stays null and on success the exception stays null, which is
            // what isSuccessful and getResult check.
            this.exception = exception;
        }
        // Dispatch runs after the lock is released, so callbacks are handed out without the lock
        // held.
        callbackQueue.dispatch(this);
        return true;
    }

    private Task<TResult> addCallback(CompletionCallback callback) {
        callbackQueue.addCallback(callback);
        // complete() dispatches only at the moment of completion, so a callback queued afterwards
        // is dispatched here.
        if (isComplete()) {
            callbackQueue.dispatch(this);
        }
        return this;
    }

    /**
     * Reads complete without locking, so every caller holds lock.
     */
    private void checkComplete() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
    }
}
