// Stand-in for the Google Mobile Ads listener base (shrunk name a_2) (not the real library).
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public abstract class a_2 {
    public a_2() {
    }

    /** The ad was loaded. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }

    /** The ad was opened. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The user left the application from the ad. */
    public void d() {
    }
}
