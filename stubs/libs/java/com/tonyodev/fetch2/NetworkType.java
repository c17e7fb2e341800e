// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: WIFI_ONLY downloads wait
// (onWaitingNetwork) until the device is on Wi-Fi; ALL downloads start on any network.
package com.tonyodev.fetch2;

/**
 * Fetch also has GLOBAL_OFF and UNMETERED; this stub has neither.
 */
public enum NetworkType {
    ALL, WIFI_ONLY
}
