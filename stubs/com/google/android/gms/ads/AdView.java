// Stand-in for Google Play services' AdView: a plain view; no ad is ever served (an ad never fills).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    // Takes no room: there is nothing to show.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Never fills: reports error code 3 (no fill) to the listener, if one is set.
    public void loadAd(AdRequest request) {
        // No check that the ad size and ad unit ID are set, unlike the real AdView, which throws.
        if (adListener != null) adListener.onAdFailedToLoad(3);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
