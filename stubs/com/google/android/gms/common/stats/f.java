// Stand-in for the Play services stats constants (shrunk name f) (not the real library).
package com.google.android.gms.common.stats;

import android.content.ComponentName;

public class f {
    /** The service that logs stats events. */
    public static final ComponentName a = new ComponentName("com.google.android.gms",
            "com.google.android.gms.common.stats.GmsCoreStatsService");
    /** The level that turns reporting off. */
    public static final int b = 0;
    /** The level that reports wake locks. */
    static final int c = 2;
}
