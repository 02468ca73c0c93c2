// Stand-in for the Google Mobile Ads listener base (not the real library).
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public abstract class AdListener {
    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    /** The user left the application from the ad. */
    public void onAdLeftApplication() {
    }
}
