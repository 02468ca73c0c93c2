/*
 * Reports selected wake lock events to a stats service. registerEvent first checks a log level
 * that is read once and shared through a static field, then drops events with an empty key. For
 * event types 7, 8, 10 and 11 it packs the details into a WakeLockEvent and sends it as an Intent
 * extra to StatsConstants.STATS_SERVICE_COMPONENT.
 */
package com.google.android.gms.common.stats;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.StatsFlagAccess;
import com.google.android.gms.common.util.DeviceStateUtils;

import java.util.List;

/**
 * Keeps one shared instance, created when the class loads and returned by getInstance().
 */
public class WakeLockTracker {
	/**
	 * Set in the static initializer, so getInstance never returns null.
	 */
	private static WakeLockTracker instance;
	private static String TAG;
	private static Integer cachedLogLevel;

	static {
		WakeLockTracker.TAG = "WakeLockTracker";
		WakeLockTracker.instance = new WakeLockTracker();
	}

	public static WakeLockTracker getInstance() {
		return WakeLockTracker.instance;
	}

	/**
	 * The result of getLogLevel() is cached in cachedLogLevel on first call, so later changes are
	 * never picked up. The context is unused. Reporting is on unless the cached value equals
	 * StatsConstants.LOG_LEVEL_OFF.
	 */
	private static boolean isReportingOn(final Context context) {
		if (WakeLockTracker.cachedLogLevel == null) {
			WakeLockTracker.cachedLogLevel = getLogLevel();
		}
		return WakeLockTracker.cachedLogLevel != StatsConstants.LOG_LEVEL_OFF;
	}

	/**
	 * Falls back to StatsConstants.LOG_LEVEL_OFF, which turns reporting off, when
	 * StatsFlagAccess.canRead() is false or reading StatsFlags.LOG_LEVEL throws SecurityException.
	 */
	private static int getLogLevel() {
		int intValue = 0;
		try {
			if (StatsFlagAccess.canRead()) {
				// The flag value is cast to Integer before unboxing.
				intValue = ((Integer) StatsFlags.LOG_LEVEL.get()).intValue();
			} else {
				intValue = StatsConstants.LOG_LEVEL_OFF;
			}
		} catch (SecurityException ex) {
			intValue = StatsConstants.LOG_LEVEL_OFF;
		}
		return intValue;
	}

	public void registerEvent(final Context context, final String key, final int eventType, final String wakeLockName, final String secondaryName, final int wakeLockType, final List list) {
		// The short overload passes a timeout of 0.
		this.registerEvent(context, key, eventType, wakeLockName, secondaryName, wakeLockType, list, 0L);
	}
	public void registerEvent(final Context context, final String key, final int eventType, final String wakeLockName, final String secondaryName, final int wakeLockType, final List list, final long timeout) {
		if (!WakeLockTracker.isReportingOn(context)) {
			return;
		}
		// A null or empty key is logged and the event is dropped.
		if (TextUtils.isEmpty(key)) {
			Log.e(WakeLockTracker.TAG, "missing wakeLock key. " + key);
			return;
		}
		// Wall-clock time is stored next to elapsedRealtime, which is monotonic and unaffected by
		// clock changes.
		final long currentTimeMillis = System.currentTimeMillis();
		// Only these event types are reported
		if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
			// The event also carries the device state, the battery percentage and the calling
			// package name, all read from the context.
			final WakeLockEvent wakeLockEvent = new WakeLockEvent(currentTimeMillis, eventType, wakeLockName, wakeLockType, list, key, SystemClock.elapsedRealtime(), DeviceStateUtils.getDeviceState(context), secondaryName, context.getPackageName(), DeviceStateUtils.getBatteryPercentage(context), timeout);
			try {
				// Any failure to start the service is logged and swallowed, so callers never see
				// it.
				context.startService(new Intent().setComponent(StatsConstants.STATS_SERVICE_COMPONENT).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", wakeLockEvent));
			}
			catch (Exception ex) {
				Log.wtf(WakeLockTracker.TAG, ex);
			}
		}
	}
}
