// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: states of a download.
package com.tonyodev.fetch2;

/**
 * Fetch also has NONE and ADDED; this stub omits them.
 */
public enum Status {
    QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED
}
