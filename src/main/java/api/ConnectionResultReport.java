package api;

import collection.ConnectionResultMap;

/**
 * Fails a set of API connections; carries the connection result of every API in the set.
 */
public final class ConnectionResultReport extends Exception {
    public final ConnectionResultMap results;

    public ConnectionResultReport(ConnectionResultMap results) {
        this.results = results;
    }
}
