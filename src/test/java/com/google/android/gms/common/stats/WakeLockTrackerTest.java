/*
 * Calls WakeLockTracker.registerEvent under Robolectric and reads the services it started. A call
 * with key "lock-key", type 7 and the app's own package must start the stats service component
 * with a WakeLockEvent extra. An empty key or type 9 must start nothing.
 */
package com.google.android.gms.common.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WakeLockTrackerTest {

	@Test
	public void reportsAcquiredWakeLocksToTheLoggingServiceOnly() {
		Application app = RuntimeEnvironment.getApplication();
		WakeLockTracker.getInstance().registerEvent(app, "lock-key", 7, "MyWakeLock", null, 1, Arrays.asList(app.getPackageName()));

		// getNextStartedService removes the intent it returns, so the null at the end means
		// neither later call started a service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StatsConstants.STATS_SERVICE_COMPONENT, started.getComponent());
		// The event travels as a Parcelable extra under this key, holding the type and key given
		// to registerEvent.
		WakeLockEvent event = started.getParcelableExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT");
		assertEquals(7, event.getEventType());
		assertEquals("lock-key", event.getEventKey());

		// A missing key, or an event type that is not reported, sends nothing
		WakeLockTracker.getInstance().registerEvent(app, "", 7, "MyWakeLock", null, 1, null);
		WakeLockTracker.getInstance().registerEvent(app, "lock-key", 9, "MyWakeLock", null, 1, null);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
