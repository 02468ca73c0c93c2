package com.google.android.gms.common.stats;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.b.wk;
import com.google.android.gms.b.wp;

import java.util.List;

/**
 * Keeps one shared instance, created when the class loads and returned by a().
 */
public class k {
	private static k b;
	private static String a;
	private static Integer c;

	static {
		k.a = "WakeLockTracker";
		k.b = new k();
	}

	public static k a() {
		return k.b;
	}

	/**
	 * The result of b() is cached in c on first call, so later changes are never picked up. The
	 * context is unused. Reporting is on unless the cached value equals f.b.
	 */
	private static boolean a(final Context context) {
		if (k.c == null) {
			k.c = b();
		}
		return k.c != f.b;
	}

	/**
	 * Falls back to f.b, which turns reporting off, when wk.a() is false or reading e.a throws
	 * SecurityException.
	 */
	private static int b() {
		int intValue = 0;
		try {
			if (wk.a()) {
				intValue = ((Integer) e.a.c()).intValue();
			} else {
				intValue = f.b;
			}
		} catch (SecurityException ex) {
			intValue = f.b;
		}
		return intValue;
	}

	public void a(final Context context, final String key, final int eventType, final String wakeLockName, final String secondaryName, final int wakeLockType, final List list) {
		this.a(context, key, eventType, wakeLockName, secondaryName, wakeLockType, list, 0L);
	}
	public void a(final Context context, final String key, final int eventType, final String wakeLockName, final String secondaryName, final int wakeLockType, final List list, final long timeout) {
		if (!k.a(context)) {
			return;
		}
		// A null or empty key is logged and the event is dropped.
		if (TextUtils.isEmpty(key)) {
			Log.e(k.a, "missing wakeLock key. " + key);
			return;
		}
		final long currentTimeMillis = System.currentTimeMillis();
		// Only these event types are reported
		if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
			final WakeLockEvent wakeLockEvent = new WakeLockEvent(currentTimeMillis, eventType, wakeLockName, wakeLockType, list, key, SystemClock.elapsedRealtime(), wp.a(context), secondaryName, context.getPackageName(), wp.b(context), timeout);
			try {
				// Any failure to start the service is logged and swallowed, so callers never see
				// it.
				context.startService(new Intent().setComponent(f.a).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", wakeLockEvent));
			}
			catch (Exception ex) {
				Log.wtf(k.a, ex);
			}
		}
	}
}
