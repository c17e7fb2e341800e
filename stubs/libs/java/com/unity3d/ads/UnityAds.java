// Stand-in for Unity Ads (com.unity3d.ads), an ad service that no registry serves. Written from the
// app's calls: no ad service is reachable here, so initialisation reports failure (on the main
// thread), the SDK never counts as initialised, and every load or show fails.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    /**
     * Unity Ads defines more values in these enums; this stub keeps only the ones it reports.
     */
    public enum UnityAdsInitializationError { INTERNAL_ERROR }
    public enum UnityAdsLoadError { INITIALIZE_FAILED }
    public enum UnityAdsShowError { NOT_INITIALIZED }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final String UNREACHABLE = "No ad service is reachable (stand-in)";

    private UnityAds() {}

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, UNREACHABLE));
    }

    public static boolean isInitialized() { return false; }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null) listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, UNREACHABLE);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, UNREACHABLE);
    }
}
