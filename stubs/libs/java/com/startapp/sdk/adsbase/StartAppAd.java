// Stand-in for Start.io (com.startapp.sdk.adsbase), an ad service that no registry serves: written
// from the app's calls. No ad service is reachable, so an interstitial is never ready.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {}

    public boolean isReady() { return false; }
}
