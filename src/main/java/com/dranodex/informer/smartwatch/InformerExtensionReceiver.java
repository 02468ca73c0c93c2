/*
 * Forwards every broadcast it receives to InformerExtensionService by retargeting the same intent,
 * so the service sees the original action and extras.
 */
package com.dranodex.informer.smartwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InformerExtensionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Informer@Watch", "onReceive: " + intent.getAction());
		
		intent.setClass(context, InformerExtensionService.class);
		context.startService(intent);
	}
}
