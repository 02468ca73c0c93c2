// Stand-in for the Google Analytics tracker (not the real library; nothing is sent anywhere).
package com.google.android.gms.analytics;

/**
 * The tracker handed out by GoogleAnalytics; all its work is in u.
 */
public class Tracker extends u {
    Tracker() {
    }
}
