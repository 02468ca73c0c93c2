/*
 * Reacts to interstitial ad lifecycle callbacks for the preference activity. Each callback logs
 * and calls the base AdListener, then sends an Ads analytics event under the Preferences screen,
 * asks the activity to reload the ad, or both. Load, open and leave-application only send events.
 * Close sends an event and reloads. A load failure only reloads, with no analytics event.
 */
package com.dranodex.informer;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

class InterstitialAdListener extends AdListener {
    final InformerPreferenceActivity activity;

    InterstitialAdListener(InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final void onAdLoaded() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdLoaded");
        super.onAdLoaded();
        this.activity.analyticsTracker.setScreenName("Preferences");
        this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Ad loaded").build());
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdFailedToLoad with errorCode " + Integer.toString(errorCode));
        super.onAdFailedToLoad(errorCode);
        // Each failure starts another load through the activity, one request per failed callback.
        this.activity.reloadInterstitialAd();
    }

    @Override
    public final void onAdOpened() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdOpened");
        super.onAdOpened();
        this.activity.analyticsTracker.setScreenName("Preferences");
        this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Ad opened").build());
    }

    @Override
    public final void onAdClosed() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdClosed");
        super.onAdClosed();
        this.activity.analyticsTracker.setScreenName("Preferences");
        this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Ad closed").build());
        // A fresh ad is requested after each close, so ShowAdClickListener can find a loaded ad on
        // a later click.
        this.activity.reloadInterstitialAd();
    }

    @Override
    public final void onAdLeftApplication() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdLeftApplication");
        super.onAdLeftApplication();
        this.activity.analyticsTracker.setScreenName("Preferences");
        // Leaving the application is reported as an ad click.
        this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Ad clicked").build());
    }

}
