// Stand-in for the Google Mobile Ads interstitial (not the real library): it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never has an ad loaded. Requests do nothing and the listener is never
 * called, so a listener that requests again on failure cannot loop.
 */
public class InterstitialAd {
    private a_2 listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Requests an ad: nothing is loaded. */
    public void c() {
    }

    /** Returns whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: nothing is loaded, so nothing is shown. */
    public void b() {
    }
}
