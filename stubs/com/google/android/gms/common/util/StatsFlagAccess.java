// Stand-in for a Play services internal check (not the real library).
package com.google.android.gms.common.util;

public class StatsFlagAccess {
    /**
     * Returns whether the stats flags can be read here: always true in the stand-in.
     */
    public static boolean canRead() {
        return true;
    }
}
