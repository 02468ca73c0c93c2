// Stand-in for the SmartWatch host's extension API: the event table's Uri (not the real SDK).
package com.sonyericsson.extras.liveware.a.a;

import android.net.Uri;

import com.sonyericsson.extras.liveware.host.HostContentProvider;

public class b {
    /** The host's event table. */
    public static final Uri a_3 = HostContentProvider.EVENT_URI;
}
