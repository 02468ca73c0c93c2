// Stand-in for a Play services device state helper: reads PowerManager and the battery
// broadcast (not the real library).
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

public class DeviceStateUtils {
    /**
     * Returns the device state: 1 when the screen is interactive, else 0.
     */
    public static int getDeviceState(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive() ? 1 : 0;
    }

    /**
     * Returns the battery level in percent from the sticky battery broadcast, or -1 when unknown.
     */
    public static float getBatteryPercentage(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100f / scale;
    }
}
