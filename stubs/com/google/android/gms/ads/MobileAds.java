/* Stand-in for the ad service's entry point (not rebuilt): there is nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing here; the real call sets up the ads SDK with the given application code.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
