package gms.api.core;

import java.util.Set;

import api.ConnectionResultReport;
import collection.ConnectionResultMap;
import tasks.CompletionSource;

/**
 * Gathers one result per API key and completes the callback once pendingCount reaches zero.
 */
public final class ConnectionCollector {

    private ConnectionResultMap resultMap;
    private ConnectionResultMap errorMessages;
    private CompletionSource callback;

    private int pendingCount = 0;
    private boolean hasFailure = false;

    public final Set getPendingKeys() {
        return this.resultMap.keySet();
    }

    public final void addResult(ApiIdentity key, com.google.android.gms.common.b_2 result, String errorMessage) {
        this.resultMap.put(key, result);
        this.errorMessages.put(key, errorMessage);
        // pendingCount must start at the number of expected keys. Each key has to report exactly
        // once, because every call decrements the count.
        --this.pendingCount;
        if (!result.f()) {
            this.hasFailure = true;
        }

        // Completes once every key has reported; a single failed result fails the whole set.
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                ConnectionResultReport x = new ConnectionResultReport(this.resultMap);
                // The failure carries the full result map, including keys that succeeded.
                this.callback.setException(x);
            } else {
                this.callback.setResult(this.errorMessages);
            }
        }
    }
}
