/*
 * Starts the in-app purchase of the "adsfree" item when its preference is clicked, then logs the
 * attempt to analytics. It uses the billing helper, host activity and purchase listener held by
 * InformerPreferenceActivity, so the purchase result arrives at activity.purchaseListener, not
 * here.
 */
package com.dranodex.informer;

import android.preference.Preference;

class AdsFreePurchaseClickListener implements Preference.OnPreferenceClickListener {
	
	final InformerPreferenceActivity activity;
	
	AdsFreePurchaseClickListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// "In-app" billing.		
		// Launch the purchase flow
		activity.billingHelper.launchPurchaseFlow(activity.activity, 
								 "adsfree", 
								 10002, 
								 activity.purchaseListener,
								 "payload");							
		// Collect data for Analytics
		activity.analyticsTracker.setScreenName("Preferences");
		// The event is sent right after the flow is launched, so it counts attempts, not completed
		// purchases.
		activity.analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Preferences").setAction("Launched adsfree purchase flow").build());			
		return true;
	}

}
