package gms.api.core;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The callbacks a lifecycle host fragment keeps by key, with its lifecycle state (1 created,
 * 2 started, 3 resumed, 4 stopped, 5 destroyed) and the bundle it was created with.
 */
final class LifecycleCallbacks {
    final Map<String, LifecycleCallback> callbacks = Collections.synchronizedMap(new LinkedHashMap<>());
    int state;
    Bundle savedBundle;

    void onCreate(Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        moveTo(1);
    }

    /**
     * Records the state and passes its stage to every callback; onCreate gets the bundle saved
     * under the callback's key.
     */
    void moveTo(int newState) {
        state = newState;
        synchronized (callbacks) {
            for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet()) {
                LifecycleCallback callback = entry.getValue();
                switch (newState) {
                    case 1:
                        callback.onCreate(savedBundle != null ? savedBundle.getBundle(entry.getKey()) : null);
                        break;
                    case 2:
                        callback.onStart();
                        break;
                    case 3:
                        callback.onResume();
                        break;
                    case 4:
                        callback.onStop();
                        break;
                    default:
                        callback.onDestroy();
                        break;
                }
            }
        }
    }

    /**
     * Each callback saves its state in a bundle of its own, under its key.
     */
    void onSaveInstanceState(Bundle outState) {
        synchronized (callbacks) {
            for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet()) {
                Bundle bundle = new Bundle();
                entry.getValue().onSaveInstanceState(bundle);
                outState.putBundle(entry.getKey(), bundle);
            }
        }
    }
}
