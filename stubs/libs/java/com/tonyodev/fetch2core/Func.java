// Stand-in for Fetch (com.tonyodev.fetch2core), which no registry serves: written from the app's
// calls. A callback taking one result; Fetch calls it on the main thread.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
