package com.garretra.ui.details;

import android.app.Activity;

/**
 * Server handling of the episode screen, which creates one with itself. The screen does its
 * server work (list, watch, download) itself and calls nothing more on it.
 */
public class ServersManager {
    /**
     * The activity is not kept; this constructor does nothing with it.
     */
    public ServersManager(Activity activity) {
    }
}
