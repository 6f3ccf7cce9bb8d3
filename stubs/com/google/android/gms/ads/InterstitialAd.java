// Stand-in for Google Mobile Ads (play-services-ads): an interstitial that never fills, so
// isLoaded stays false and callers go on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is dropped, so onAdClosed never fires, unlike in the library.
     */
    public void setAdListener(AdListener adListener) {
    }
}
