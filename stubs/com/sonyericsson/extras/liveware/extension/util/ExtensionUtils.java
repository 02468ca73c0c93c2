// Stand-in for the SmartWatch host's extension API: resource Uri helper (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util;

import android.content.Context;

public class ExtensionUtils {
    /** The android.resource Uri of one of this app's resources. */
    public static String getUriString(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }
}
