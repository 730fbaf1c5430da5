package gms.api.core;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * Turns a failed Status into the exception a caller receives.
 */
public interface ExceptionFactory {
    @NonNull
    Exception toException(@NonNull Status status);
}
