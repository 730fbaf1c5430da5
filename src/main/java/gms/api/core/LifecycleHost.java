/*
 * Lets callers reach an Activity, start an activity for a result, and store LifecycleCallback
 * objects by string key, reading them back as the requested class.
 */
package gms.api.core;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleHost {

    Activity getActivity();

    void startActivityForResult(@NonNull Intent intent, int requestCode);

    void addCallback(@NonNull String key, @NonNull LifecycleCallback callback);

    <T extends LifecycleCallback> T getCallback(@NonNull String key, @NonNull Class<T> clazz);
}
