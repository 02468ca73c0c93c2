// Stand-in for the SmartWatch host's extension API: registration info base (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.ContentValues;

public abstract class j {
    public j() {
    }

    /** Notification API level. */
    public abstract int a();

    /** Values for the host's extension table. */
    public abstract ContentValues b();

    /** Widget API level. */
    public int c() {
        return 0;
    }

    /** Control API level. */
    public int d() {
        return 0;
    }

    /** Sensor API level. */
    public int e() {
        return 0;
    }

    /** Values for the host's source table, one per source. */
    public ContentValues[] f() {
        return new ContentValues[0];
    }
}
