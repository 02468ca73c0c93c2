package com.dranodex.informer;

import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.analytics.p;

/**
 * Each override calls super first, then does its own logging or reload.
 */
class InterstitialAdListener extends a_2 {
    final InformerPreferenceActivity activity;

    InterstitialAdListener(InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final void a() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdLoaded");
        super.a();
        this.activity.analyticsTracker.a("Preferences");
        this.activity.analyticsTracker.a(new p().a("Ads").b("Ad loaded").a());
    }

    @Override
    public final void a(int errorCode) {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdFailedToLoad with errorCode " + Integer.toString(errorCode));
        super.a(errorCode);
        // A failed load asks for a new ad right away.
        this.activity.reloadInterstitialAd();
    }

    @Override
    public final void b() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdOpened");
        super.b();
        this.activity.analyticsTracker.a("Preferences");
        this.activity.analyticsTracker.a(new p().a("Ads").b("Ad opened").a());
    }

    @Override
    public final void c() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdClosed");
        super.c();
        this.activity.analyticsTracker.a("Preferences");
        this.activity.analyticsTracker.a(new p().a("Ads").b("Ad closed").a());
        // After a close, a new ad is requested so the next show has one ready.
        this.activity.reloadInterstitialAd();
    }

    @Override
    public final void d() {
        Log.d("Informer/PreferenceActivity", "mInterstitialAd: onAdLeftApplication");
        super.d();
        this.activity.analyticsTracker.a("Preferences");
        this.activity.analyticsTracker.a(new p().a("Ads").b("Ad clicked").a());
    }

}
