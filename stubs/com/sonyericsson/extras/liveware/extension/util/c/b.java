// Stand-in for the SmartWatch host's extension API: host app check (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
    /** Whether the host app with that package name is installed. */
    public static boolean a(Context context, String hostAppPackageName) {
        if (hostAppPackageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(hostAppPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
