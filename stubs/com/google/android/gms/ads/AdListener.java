/* Stand-in for the ad service's listener (not rebuilt): the events the app overrides. */
package com.google.android.gms.ads;

/**
 * Unlike the real class, this stub has no onAdFailedToLoad or onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
