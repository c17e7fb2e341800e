/*
 * Wraps Unity Ads interstitials behind one lazily created shared instance, so a screen can show an
 * ad and then run its own follow-up action. init starts the SDK, and its completion callback
 * requests the first load. isUnityLoaded records whether an ad is ready: load callbacks set it,
 * and it is cleared when a show starts or fails. showInterstitial either shows the ready ad and
 * runs the caller's action when the ad finishes or fails, or runs the action at once and asks for
 * a new load. Each of these paths requests another load, so a later call can find an ad ready.
 */
package com.garretra.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class AdsManager {
    private static AdsManager instance;
    private StartAppAd mStartAppAd;
    /**
     * True only between a successful load callback and the start or failure of a show; it gates
     * both loadUnityAds, to avoid duplicate loads, and showInterstitial.
     */
    private boolean isUnityLoaded = false;

    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    private static final String UNITY_AD_UNIT_ID = "Interstitial_Android";
    private static final boolean TEST_MODE = false;

    private AdsManager() {}

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) { instance = new AdsManager(); }
        return instance;
    }

    public void init(Context context) {
        UnityAds.initialize(context, UNITY_GAME_ID, TEST_MODE, new IUnityAdsInitializationListener() {
            @Override public void onInitializationComplete() {
                Log.d("AdsManager", "Unity Ads Initialized Successfully");
                // The load is requested from this callback because loadUnityAds does nothing until
                // UnityAds.isInitialized() is true.
                loadUnityAds(); 
            }
            @Override public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.e("AdsManager", "Unity Ads Init Failed: " + message);
            }
        });
    }

    /**
     * The context is not used, so calls made before initialization or while an ad is ready do
     * nothing.
     */
    public void loadInterstitial(Context context) {
        loadUnityAds();
    }

    /**
     * Set before a Start.io request and reset by either of that listener's callbacks.
     */
    private boolean isAdLoading = false;

    private void loadStartIo(Context context) {
        if (mStartAppAd == null) mStartAppAd = new StartAppAd(context);
        if (!mStartAppAd.isReady() && !isAdLoading) {
            isAdLoading = true;
            // The listener is created but never handed to the ad, so no load is started here.
            new AdEventListener() {
                @Override public void onReceiveAd(Ad ad) {
                    isAdLoading = false;
                    Log.d("AdsManager", "Start.io Ad Loaded");
                }
                @Override public void onFailedToReceiveAd(Ad ad) {
                    isAdLoading = false;
                    Log.e("AdsManager", "Start.io Failed: " + (ad != null ? ad.getErrorMessage() : "Unknown"));
                }
            };
        }
    }

    private void loadUnityAds() {
        // A failed load leaves the flag false, so the next call tries again.
        if (UnityAds.isInitialized() && !isUnityLoaded) {
            UnityAds.load(UNITY_AD_UNIT_ID, new IUnityAdsLoadListener() {
                @Override public void onUnityAdsAdLoaded(String placementId) { 
                    isUnityLoaded = true; 
                    Log.d("AdsManager", "Unity Ad Loaded");
                }
                @Override public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) { 
                    isUnityLoaded = false; 
                    Log.e("AdsManager", "Unity Ad Failed: " + message);
                }
            });
        }
    }

    public void showInterstitial(Activity activity, final Runnable onAdClosedAction) {
        // With no ad ready, the action runs immediately so the caller never waits on the ad
        // network, and a load is requested for the next call.
        if (isUnityLoaded) {
            showUnityAd(activity, onAdClosedAction);
        } else {
            Log.d("AdsManager", "No Ads Ready, proceeding...");
            loadInterstitial(activity); 
            if (onAdClosedAction != null) onAdClosedAction.run();
        }
    }



    private void showUnityAd(Activity activity, Runnable onAdClosedAction) {
        Log.d("AdsManager", "Showing Unity Ad");
        UnityAds.show(activity, UNITY_AD_UNIT_ID, new IUnityAdsShowListener() {
            @Override public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                Log.e("AdsManager", "Unity Show Failed: " + message);
                isUnityLoaded = false;
                loadInterstitial(activity);
                if (onAdClosedAction != null) onAdClosedAction.run();
            }
            // Clearing the flag as soon as the ad appears sends a later showInterstitial down the
            // no-ad path instead of showing again. It also lets the reload in
            // onUnityAdsShowComplete pass the !isUnityLoaded check.
            @Override public void onUnityAdsShowStart(String placementId) { isUnityLoaded = false; }
            @Override public void onUnityAdsShowClick(String placementId) {}
            // Runs for every completion state, so the caller's action follows a skipped ad as well
            // as a fully watched one.
            @Override public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                loadInterstitial(activity);
                if (onAdClosedAction != null) onAdClosedAction.run();
            }
        });
    }
}
