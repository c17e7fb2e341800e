// Stand-in for Fetch (com.tonyodev.fetch2core), which no registry serves: written from the app's
// calls. The stand-in downloads over one connection, so it reports no blocks; the app only names
// the type in its listener signatures.
package com.tonyodev.fetch2core;

/**
 * Fetch's DownloadBlock declares getters; this stub declares none.
 */
public interface DownloadBlock {
}
