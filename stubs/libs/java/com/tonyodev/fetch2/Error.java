// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: why a download or an enqueue
// failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE(0), UNKNOWN(1), HTTP_NOT_SUCCESSFUL(2), CONNECTION_TIMED_OUT(3), NO_NETWORK_CONNECTION(4),
    FILE_NOT_CREATED(5), INVALID_REQUEST(6), FETCH_CLOSED(7);

    private final int value;

    Error(int value) { this.value = value; }

    public int getValue() { return value; }
}
