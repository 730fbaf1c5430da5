/*
 * Builds an Exception from a Status by delegating to StatusExceptions.fromStatus.
 */
package gms.api.core;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import common.StatusExceptions;

public class StatusExceptionConverter implements ExceptionFactory {
    @Override
    @NonNull
    public final Exception toException(@NonNull Status status) {
        return StatusExceptions.fromStatus(status);
    }
}
