// Stand-in for the Play services stats flags (shrunk name e) (not the real library).
package com.google.android.gms.common.stats;

/**
 * Holds the reporting level flag, read through a.c().
 */
public class e {
    /** The reporting level: reports wake locks. */
    public static final e a = new e(Integer.valueOf(f.c));

    private final Object value;

    e(Object value) {
        this.value = value;
    }

    /**
     * Returns the flag value, an Integer.
     */
    public Object c() {
        return value;
    }
}
