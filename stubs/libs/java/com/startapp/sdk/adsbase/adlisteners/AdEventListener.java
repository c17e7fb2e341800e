// Stand-in for Start.io (com.startapp.sdk.adsbase.adlisteners), an ad service that no registry
// serves: written from the app's calls. Ad load results; the stand-in never loads an ad.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);
    void onFailedToReceiveAd(Ad ad);
}
