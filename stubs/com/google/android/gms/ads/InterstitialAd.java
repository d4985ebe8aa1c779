// Stand-in for Google Play services' InterstitialAd: never loads (an ad never fills), so show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Never fills: reports error code 3 (no fill) to the listener, if one is set.
    public void loadAd(AdRequest request) {
        // No check that the ad unit ID is set, unlike the real InterstitialAd, which throws.
        if (adListener != null) adListener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
