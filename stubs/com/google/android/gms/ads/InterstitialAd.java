// Stand-in for the Google Mobile Ads interstitial (not the real library): it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never has an ad loaded. Requests do nothing and the listener is never
 * called, so a listener that requests again on failure cannot loop.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Requests an ad: nothing is loaded. */
    public void loadAd() {
    }

    /** Never: no ad is loaded. */
    public boolean isLoaded() {
        // Always false here; the library's interstitial answers true once a requested ad has
        // loaded.
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
