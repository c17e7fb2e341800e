// Stand-in for Start.io (com.startapp.sdk.adsbase), an ad service that no registry serves: written
// from the app's calls. No ad ever loads here, so an ad only tells why.
package com.startapp.sdk.adsbase;

public class Ad {
    public String getErrorMessage() { return "No ad service is reachable (stand-in)"; }
}
