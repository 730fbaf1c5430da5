package gms.api.core;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Replays lifecycle stages for a callback registered after the owner has advanced. Stage 1 passes
 * onCreate the saved bundle, then onStart, onResume, onStop and onDestroy follow at states 2 to 5.
 */
final class GmsLifecycleStateRunnable implements Runnable {

    final GmsLifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    GmsLifecycleStateRunnable(GmsLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // The state is read again before each step. State 4, for example, calls onCreate, onStart,
        // onResume, then onStop.
        if (GmsLifecycleFragment.getState(this.owner) > 0) {
            Bundle bundle;
            if (GmsLifecycleFragment.getSavedBundle(this.owner) != null) {
                // Gets null when nothing was saved or nothing was stored under this key.
                bundle = GmsLifecycleFragment.getSavedBundle(this.owner).getBundle(key);
            } else {
                bundle = null;
            }
            this.callback.onCreate(bundle);
        }

        if (GmsLifecycleFragment.getState(this.owner) >= 2) {
            this.callback.onStart();
        }

        if (GmsLifecycleFragment.getState(this.owner) >= 3) {
            this.callback.onResume();
        }

        if (GmsLifecycleFragment.getState(this.owner) >= 4) {
            this.callback.onStop();
        }

        if (GmsLifecycleFragment.getState(this.owner) >= 5) {
            this.callback.onDestroy();
        }

    }

}
