// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves. For a request whose id is
// already known: REPLACE_EXISTING drops the old download and its file and starts afresh;
// UPDATE_ACCORDINGLY (the default) keeps a queued, running or paused one and starts a finished,
// failed or cancelled one afresh.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    /**
     * The library also has INCREMENT_FILE_NAME and DO_NOT_ENQUEUE_IF_EXISTING.
     */
    UPDATE_ACCORDINGLY, REPLACE_EXISTING
}
