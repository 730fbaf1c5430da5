/*
 * Brings a LifecycleCallback that was registered late up to the current state of its
 * PlatformLifecycleFragment owner by calling its lifecycle methods in order. A state of 0 or below
 * runs nothing, and state 5 runs every step through onDestroy.
 */
package gms.api.core;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleStateRunnable implements Runnable {
    final PlatformLifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    LifecycleStateRunnable(PlatformLifecycleFragment owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // The state is re-read before each step, so a change during one callback affects the later
        // steps. For example, state 3 runs onCreate, onStart, then onResume.
        if (PlatformLifecycleFragment.getState(this.owner) > 0) {
            // The key selects this callback's own entry in the owner's saved bundle; if there is
            // no saved bundle or no entry under the key, onCreate receives null.
            Bundle savedBundle = PlatformLifecycleFragment.getSavedBundle(this.owner);
            Bundle bundle = null;
            if (savedBundle != null) {
                bundle = savedBundle.getBundle(key);
            }
            this.callback.onCreate(bundle);
        }

        if (PlatformLifecycleFragment.getState(this.owner) >= 2) {
            this.callback.onStart();
        }

        if (PlatformLifecycleFragment.getState(this.owner) >= 3) {
            this.callback.onResume();
        }

        if (PlatformLifecycleFragment.getState(this.owner) >= 4) {
            this.callback.onStop();
        }

        if (PlatformLifecycleFragment.getState(this.owner) >= 5) {
            this.callback.onDestroy();
        }

    }
}
