/*
 * Loads a Google Publisher banner whose request is first given an AppNexus header-bidding price.
 * load parses the network key, registers a BannerAdUnit with the price-check library, builds the
 * PublisherAdView and a request with keyword, content-URL and location targeting, then asks
 * PriceCheckForDFP to attach the top bid; the ad is only requested once that attach completes. The
 * ad listener maps the view's load, failure and open callbacks onto the BannerAd notifications,
 * and unloadInternal destroys the view and clears the request so a late attach callback is
 * ignored.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.util.Log;

import com.appnexus.pricecheck.adserver.dfp.PriceCheckForDFP;
import com.appnexus.pricecheck.core.BannerAdUnit;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNexusHBDFPBanner extends BannerAd {
    /**
     * The request handed to the price-check library; onAttachComplete only loads an ad when it
     * receives this same instance.
     */
    PublisherAdRequest adRequest;
    PublisherAdView adView;

    @Override // com.taltator.addapptr.ad.BannerAd
    public void unloadInternal() {
        PublisherAdView publisherAdView = this.adView;
        if (publisherAdView != null) {
            publisherAdView.destroy();
            // Cleared after destroy so getBannerView, pause and resume stop using the destroyed
            // view.
            this.adView = null;
        }
        this.adRequest = null;
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public View getBannerView() {
        return this.adView;
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public void pause() {
        PublisherAdView publisherAdView = this.adView;
        if (publisherAdView != null) {
            publisherAdView.pause();
        }
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public void resume(Activity activity) {
        super.resume(activity);
        PublisherAdView publisherAdView = this.adView;
        if (publisherAdView != null) {
            publisherAdView.resume();
        }
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public boolean load(Activity activity, String str, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, str, bannerSize, targetingInformation);
        // Key format is placementId:adUnitId; for example "1234:home" gives placement 1234 and ad
        // unit home, and segments after the second are ignored.
        String[] split = str.split(":");
        if (split.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for AppNexusHB DFP config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        }
        int placementId;
        try {
            // A non-numeric placement id fails the load before any view is created.
            placementId = Integer.parseInt(split[0]);
        } catch (NumberFormatException unused) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "cannot parse integers for AppNexusHB config");
            }
            notifyListenerThatAdFailedToLoad("cannot parse placementId.");
            return false;
        }
        String adUnitId = split[1];
        ArrayList adUnits = new ArrayList();
        AppNexusDemandSource appNexusDemandSource = new AppNexusDemandSource(placementId);
        BannerAdUnit bannerAdUnit = new BannerAdUnit(adUnitId);
        bannerAdUnit.addDemandSource(appNexusDemandSource);
        // The 320x53 size is bid as a standard 320x50 banner, matching the AdSize.BANNER chosen
        // below; every other size is bid at its own dimensions.
        if (bannerSize == BannerSize.Banner320x53) {
            bannerAdUnit.addSize(320, 50);
        } else {
            bannerAdUnit.addSize(bannerSize.getWidth(), bannerSize.getHeight());
        }
        adUnits.add(bannerAdUnit);
        Location location = LocationUtils.getLocation();
        if (location != null) {
            // The location goes both to the bidder's targeting params here and to the ad request
            // further down.
            TargetingParams.setLocation(location);
        }
        this.adView = new PublisherAdView(activity);
        this.adView.setAdUnitId(adUnitId);
        if (bannerSize == BannerSize.Banner300x250) {
            this.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        } else if (bannerSize == BannerSize.Banner768x90) {
            this.adView.setAdSizes(AdSize.LEADERBOARD);
        } else if (bannerSize == BannerSize.Banner468x60) {
            this.adView.setAdSizes(AdSize.FULL_BANNER);
        } else if (bannerSize == BannerSize.Banner320x53) {
            this.adView.setAdSizes(AdSize.BANNER);
        } else {
            // Sizes without a standard constant get a custom AdSize of the same width and height.
            this.adView.setAdSizes(new AdSize(bannerSize.getWidth(), bannerSize.getHeight()));
        }
        this.adView.setAdListener(createAdListener());
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.setRequestAgent("MediationSdk");
        // Each keyword key is sent as custom targeting with all of its values.
        if (targetingInformation.hasKeywordTargeting()) {
            for (Map.Entry<String, List<String>> entry : targetingInformation.getKeywordTargetingMap().entrySet()) {
                requestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }
        if (targetingInformation.getContentTargetingUrl() != null) {
            requestBuilder.setContentUrl(targetingInformation.getContentTargetingUrl());
        }
        if (location != null) {
            requestBuilder.setLocation(location);
        }
        this.adRequest = requestBuilder.build();
        // The secure-connection flag and init come before attachTopBidWhenReady, which works on
        // the ad unit that init registers.
        PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);
        try {
            PriceCheck.init(activity.getApplicationContext(), adUnits);
        } catch (PriceCheckException e) {
            notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Error initializing price check for AppNexus DFP.", e);
            }
            // On init failure the listener has already been told, and no bid attach or ad load is
            // started.
            return false;
        }
        // 500 is the library's wait argument; loading carries on in onAttachComplete, so returning
        // true only means the request is under way.
        PriceCheckForDFP.attachTopBidWhenReady(this.adRequest, adUnitId, activity, 500, createAttachCompleteListener());
        return true;
    }

    private PriceCheckForDFP.OnAttachCompleteListener createAttachCompleteListener() {
        return new PriceCheckForDFP.OnAttachCompleteListener() {
            @Override // com.appnexus.pricecheck.adserver.dfp.PriceCheckForDFP.OnAttachCompleteListener
            public void onAttachComplete(PublisherAdRequest publisherAdRequest) {
                // Identity check: once unloadInternal nulls adRequest, or another load replaces
                // it, a callback for the old request does nothing.
                if (publisherAdRequest == AppNexusHBDFPBanner.this.adRequest) {
                    AppNexusHBDFPBanner.this.adView.loadAd(publisherAdRequest);
                    // The bid is detached once the ad load has been started with it.
                    PriceCheckForDFP.detachUsedBid(publisherAdRequest);
                }
            }
        };
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override // com.google.android.gms.ads.AdListener
            public void onAdClosed() {
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdFailedToLoad(int i) {
                AppNexusHBDFPBanner.this.notifyListenerThatAdFailedToLoad("error code " + i);
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdLeftApplication() {
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdLoaded() {
                AppNexusHBDFPBanner.this.notifyListenerThatAdWasLoaded();
            }

            @Override // com.google.android.gms.ads.AdListener
            public void onAdOpened() {
                // Opening the ad is what this adapter reports as a click; closing and leaving the
                // app are not reported.
                AppNexusHBDFPBanner.this.notifyListenerThatAdWasClicked();
            }
        };
    }
}
