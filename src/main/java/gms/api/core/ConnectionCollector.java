package gms.api.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;

import java.util.Set;

import api.ConnectionResultReport;
import collection.ConnectionResultMap;
import tasks.impl.TaskCompletionSource;

/**
 * Gathers one result per API key and completes the callback once pendingCount reaches zero.
 */
public final class ConnectionCollector {

    private ConnectionResultMap resultMap;
    private ConnectionResultMap errorMessages;
    private TaskCompletionSource callback;

    private int pendingCount = 0;
    private boolean hasFailure = false;

    /**
     * Expects one result for each of the given API keys.
     */
    public ConnectionCollector(Iterable<ApiIdentity> keys) {
        this.resultMap = new ConnectionResultMap();
        this.errorMessages = new ConnectionResultMap();
        this.callback = new TaskCompletionSource();
        for (ApiIdentity key : keys) {
            this.resultMap.put(key, null);
        }
        this.pendingCount = this.resultMap.keySet().size();
    }

    /**
     * The task that completes once every key has reported: the message map, or a
     * ConnectionResultReport when any result failed.
     */
    public final Task getTask() {
        return this.callback.getTask();
    }

    public final Set getPendingKeys() {
        return this.resultMap.keySet();
    }

    public final void addResult(ApiIdentity key, ConnectionResult result, String errorMessage) {
        this.resultMap.put(key, result);
        this.errorMessages.put(key, errorMessage);
        // pendingCount must start at the number of expected keys. Each key has to report exactly
        // once, because every call decrements the count.
        --this.pendingCount;
        if (!result.isSuccess()) {
            this.hasFailure = true;
        }

        // Completes once every key has reported; a single failed result fails the whole set.
        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                // The failure carries the full result map, including keys that succeeded.
                this.callback.setException(new ConnectionResultReport(this.resultMap));
            } else {
                this.callback.setResult(this.errorMessages);
            }
        }
    }
}
