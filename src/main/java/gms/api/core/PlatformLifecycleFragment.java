/*
 * Carries keyed LifecycleCallbacks through a platform fragment's lifecycle. Every override calls
 * the Fragment's own method first and then LifecycleCallbacks, which stores the stage number (1 to
 * 5) and forwards it to each callback. A late callback is caught up by posting a
 * LifecycleStateRunnable to the main looper, built from this fragment, the callback and its key.
 */
package gms.api.core;

import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import handlers.MainThreadHandler;

/**
 * A platform Fragment that keeps LifecycleCallbacks by key and passes each lifecycle stage to
 * them. A callback added after creation is brought up to the current stage on the main thread.
 */
public final class PlatformLifecycleFragment extends android.app.Fragment implements LifecycleHost {
    private final LifecycleCallbacks lifecycle = new LifecycleCallbacks();

    static int getState(PlatformLifecycleFragment owner) {
        return owner.lifecycle.state;
    }

    static Bundle getSavedBundle(PlatformLifecycleFragment owner) {
        return owner.lifecycle.savedBundle;
    }

    @Override
    public final void addCallback(@NonNull String key, @NonNull LifecycleCallback callback) {
        // A put under an existing key replaces that callback, and the catch-up below then runs for
        // the new one.
        lifecycle.callbacks.put(key, callback);
        if (lifecycle.state > 0) {
            new MainThreadHandler(Looper.getMainLooper()).post(new LifecycleStateRunnable(this, callback, key));
        }
    }

    @Override
    public final <T extends LifecycleCallback> T getCallback(@NonNull String key, @NonNull Class<T> clazz) {
        return clazz.cast(lifecycle.callbacks.get(key));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onCreate(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        lifecycle.moveTo(2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycle.moveTo(3);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each callback's state goes into its own bundle under its key; when the fragment is
        // recreated, onCreate hands savedBundle.getBundle(key) back to the callback with that key,
        // so key "x" gets the bundle stored as "x".
        lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        super.onStop();
        lifecycle.moveTo(4);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        lifecycle.moveTo(5);
    }
}
