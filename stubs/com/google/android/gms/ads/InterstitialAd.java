/*
 * Stand-in for the ad service's full-screen ad (not rebuilt): a blank ad. As the real service
 * does, it reports after the call returns, on the main looper: a load completes (isLoaded, then
 * onAdLoaded), and a shown ad is closed again (onAdClosed).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Every load succeeds here, even offline, unlike the real ad, which can fail.
        main.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Opens the loaded ad, which is used up; it is closed again later. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("Ads", "interstitial shown");
        // Closes by itself, where the real ad waits for the user.
        main.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
