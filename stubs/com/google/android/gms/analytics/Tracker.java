// Stand-in for the Google Analytics tracker: logs hits with android.util.Log (not the real
// library; nothing is sent anywhere).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * The tracker handed out by GoogleAnalytics. Keeps the current screen name and logs each hit with
 * it.
 */
public class Tracker {
    private String screenName;

    Tracker() {
    }

    /**
     * Sets the screen name for the following hits.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends a hit: logs it under the tag "Analytics" with the screen name.
     */
    public void send(Map<String, String> hit) {
        Log.d("Analytics", "screen=" + screenName + " hit=" + hit);
    }
}
