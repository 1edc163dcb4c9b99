// Stand-in for the ads SDK's InterstitialAd. There is no ad service here, so an ad never loads:
// loadAd does nothing, isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad service to ask, so the unit id is not needed.
    }

    public void setAdListener(AdListener adListener) {
        // No ad ever loads or closes, so the listener is never called.
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
