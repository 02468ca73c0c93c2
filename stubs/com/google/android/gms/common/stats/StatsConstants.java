// Stand-in for the Play services stats constants (not the real library).
package com.google.android.gms.common.stats;

import android.content.ComponentName;

public class StatsConstants {
    /** The service that logs stats events. */
    public static final ComponentName STATS_SERVICE_COMPONENT = new ComponentName("com.google.android.gms",
            "com.google.android.gms.common.stats.GmsCoreStatsService");
    /** The level that turns reporting off. */
    public static final int LOG_LEVEL_OFF = 0;
    /** The level that reports wake locks. */
    static final int LOG_LEVEL_WAKE_LOCKS = 2;
}
