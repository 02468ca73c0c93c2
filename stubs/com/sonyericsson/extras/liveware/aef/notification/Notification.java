// Stand-in for the SmartWatch host's extension API: the event table's Uri (not the real SDK).
package com.sonyericsson.extras.liveware.aef.notification;

import android.net.Uri;

import com.sonyericsson.extras.liveware.host.HostContentProvider;

public class Notification {

    public static class Event {
        /** The host's event table. */
        public static final Uri URI = HostContentProvider.EVENT_URI;
    }
}
