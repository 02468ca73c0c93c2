// Stand-in for the Play services stats flags (not the real library).
package com.google.android.gms.common.stats;

/**
 * Holds the reporting level flag, read through LOG_LEVEL.get().
 */
public class StatsFlags {
    /** The reporting level: reports wake locks. */
    public static final StatsFlags LOG_LEVEL = new StatsFlags(Integer.valueOf(StatsConstants.LOG_LEVEL_WAKE_LOCKS));

    private final Object value;

    StatsFlags(Object value) {
        this.value = value;
    }

    /**
     * Returns the flag value, an Integer.
     */
    public Object get() {
        return value;
    }
}
