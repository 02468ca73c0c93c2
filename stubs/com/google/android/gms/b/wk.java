// Stand-in for a Play services internal check (shrunk name wk) (not the real library).
package com.google.android.gms.b;

public class wk {
    /**
     * Returns whether the stats flags can be read here: always true in the stand-in.
     */
    public static boolean a() {
        return true;
    }
}
