// Stand-in for the Google Analytics library entry point: hands out trackers that only log
// (not the real library; nothing is sent anywhere).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One shared instance per process.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            // The context is never read here; the library builds its instance from it.
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Returns a new tracker. The configuration resource is not read by the stand-in.
     */
    public Tracker newTracker(int configXmlRes) {
        return new Tracker();
    }
}
