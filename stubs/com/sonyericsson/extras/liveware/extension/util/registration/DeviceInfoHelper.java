// Stand-in for the SmartWatch host's extension API: host app check (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoHelper {
    /** Whether the host app supports the advanced features: here, whether it is installed. */
    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        // Unlike this stub, the SDK's helper also needs control API 2 and a SmartWatch 2 display.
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
