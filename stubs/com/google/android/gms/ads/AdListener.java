// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: never delivers an ad.
// What an ad view or interstitial tells of its ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
