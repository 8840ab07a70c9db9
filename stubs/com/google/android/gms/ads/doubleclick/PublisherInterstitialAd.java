// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves: never delivers an ad.
// An Ad Manager interstitial: a load ends with no fill (error code 3), so there is nothing to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public void show() {
    }
}
