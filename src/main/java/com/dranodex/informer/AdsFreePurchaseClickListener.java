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
		activity.analyticsTracker.a("Preferences");
		activity.analyticsTracker.a(new com.google.android.gms.analytics.p().a("Preferences").b("Launched adsfree purchase flow").a());			
		return true;
	}

}
