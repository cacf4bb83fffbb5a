/*
 * Stand-in for the ad service's banner (Google Mobile Ads is not served here and is not rebuilt):
 * a blank view that takes its size and unit; a request is only logged.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A blank banner: the request is only logged, and nothing is shown. */
    public void loadAd(AdRequest request) {
        // Only logs the request; the real AdView fetches and shows a banner and reports through
        // its AdListener.
        Log.i("Ads", "banner requested");
    }
}
