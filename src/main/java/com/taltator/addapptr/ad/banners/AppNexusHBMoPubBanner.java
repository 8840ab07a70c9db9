/*
 * Loads a MoPub banner after attaching an AppNexus header-bidding price to it. load sets MoPub
 * location awareness from the geo-tracking switch, parses the network key, initialises MoPub for
 * the ad unit, registers a BannerAdUnit with the price-check library, builds the MoPubView with
 * keyword targeting and autorefresh off, and asks PriceCheckForMoPubBanner to attach the top bid;
 * the ad itself only loads in onAttachComplete. Banner callbacks map onto the BannerAd
 * notifications, with clickReported making the click report one-shot and gating the dismissal
 * report.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.util.Log;

import com.appnexus.pricecheck.adserver.mopub.PriceCheckForMoPubBanner;
import com.appnexus.pricecheck.core.BannerAdUnit;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.MoPubHelper;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNexusHBMoPubBanner extends BannerAd {
    MoPubView adView;
    /**
     * Set by the first click or expansion and not cleared by any method here, so this instance
     * reports at most one click; collapse reports a dismissal only after that.
     */
    boolean clickReported;

    @Override // com.taltator.addapptr.ad.BannerAd
    public View getBannerView() {
        return this.adView;
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public boolean load(Activity activity, String str, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, str, bannerSize, targetingInformation);
        // Applied before the key is parsed, so it takes effect even when the load then fails.
        if (LocationUtils.isGeoTrackingEnabled()) {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.NORMAL);
        } else {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.DISABLED);
        }
        String[] split = str.split(":");
        // Key format is placementId:format:adUnitId, for example "1234:Banner:abc"; the middle
        // segment must be Banner in any letter case, and any other format fails the load.
        if (split.length < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for AppNexusHB MoPub config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        } else if (split[1].equalsIgnoreCase("Banner")) {
            int placementId;
            try {
                placementId = Integer.parseInt(split[0]);
            } catch (NumberFormatException unused) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "cannot parse integers for AppNexusHB config");
                }
                notifyListenerThatAdFailedToLoad("cannot parse placementId.");
                return false;
            }
            String adUnitId = split[2];
            // MoPub is initialised with the ad unit before the view for that unit is created.
            MoPubHelper.initialize(activity, adUnitId);
            ArrayList adUnits = new ArrayList();
            AppNexusDemandSource appNexusDemandSource = new AppNexusDemandSource(placementId);
            BannerAdUnit bannerAdUnit = new BannerAdUnit(adUnitId);
            bannerAdUnit.addDemandSource(appNexusDemandSource);
            // The 320x53 size is bid as 320x50; every other size is bid at its own dimensions.
            if (bannerSize == BannerSize.Banner320x53) {
                bannerAdUnit.addSize(320, 50);
            } else {
                bannerAdUnit.addSize(bannerSize.getWidth(), bannerSize.getHeight());
            }
            adUnits.add(bannerAdUnit);
            Location location = LocationUtils.getLocation();
            if (location != null) {
                TargetingParams.setLocation(location);
            }
            this.adView = new MoPubView(activity);
            this.adView.setBannerAdListener(createListener());
            this.adView.setAdUnitId(adUnitId);
            // With autorefresh off, an ad only loads when the attach callback calls loadAd.
            this.adView.setAutorefreshEnabled(false);
            if (targetingInformation.hasKeywordTargeting()) {
                ArrayList keywords = new ArrayList();
                // Keywords are flattened to key:value pairs joined by commas, so {sport=[ski,
                // golf]} gives "sport:ski,sport:golf".
                for (Map.Entry<String, List<String>> entry : targetingInformation.getKeywordTargetingMap().entrySet()) {
                    for (String value : entry.getValue()) {
                        keywords.add(entry.getKey() + ":" + value);
                    }
                }
                this.adView.setKeywords(TextUtils.join(",", keywords));
            }
            PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);
            try {
                PriceCheck.init(activity.getApplicationContext(), adUnits);
                // The attach is only requested after init succeeds; 500 is the library's wait
                // argument, and true means loading is under way rather than done.
                PriceCheckForMoPubBanner.attachTopBidWhenReady(this.adView, adUnitId, createAttachCompleteListener(), 500);
                return true;
            } catch (PriceCheckException e) {
                notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
                return false;
            }
        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Wrong ad format provided for AppNexusHB MoPub banner. Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("Wrong ad format provided for AppNexusHB MoPub banner.");
            return false;
        }
    }

    private PriceCheckForMoPubBanner.OnAttachCompleteListener createAttachCompleteListener() {
        return new PriceCheckForMoPubBanner.OnAttachCompleteListener() {
            @Override // com.appnexus.pricecheck.adserver.mopub.PriceCheckForMoPubBanner.OnAttachCompleteListener
            public void onAttachComplete(MoPubView moPubView) {
                // Identity check: once unloadInternal nulls adView or a later load replaces it, a
                // callback for the old view is ignored.
                if (moPubView == AppNexusHBMoPubBanner.this.adView) {
                    AppNexusHBMoPubBanner.this.adView.loadAd();
                    // The used bid is detached right after the load is started.
                    PriceCheckForMoPubBanner.detachUsedBid(AppNexusHBMoPubBanner.this.adView);
                }
            }
        };
    }

    @Override // com.taltator.addapptr.ad.BannerAd
    public void unloadInternal() {
        MoPubView moPubView = this.adView;
        if (moPubView != null) {
            moPubView.destroy();
            // Clearing the field makes getBannerView return null and turns any pending attach
            // callback into a no-op.
            this.adView = null;
        }
    }

    private MoPubView.BannerAdListener createListener() {
        return new MoPubView.BannerAdListener() {
            @Override // com.mopub.mobileads.MoPubView.BannerAdListener
            public void onBannerClicked(MoPubView moPubView) {
                if (!AppNexusHBMoPubBanner.this.clickReported) {
                    AppNexusHBMoPubBanner.this.clickReported = true;
                    AppNexusHBMoPubBanner.this.notifyListenerThatAdWasClicked();
                }
            }

            @Override // com.mopub.mobileads.MoPubView.BannerAdListener
            public void onBannerCollapsed(MoPubView moPubView) {
                if (AppNexusHBMoPubBanner.this.clickReported) {
                    // A dismissal is only reported for a banner that was clicked or expanded
                    // first.
                    AppNexusHBMoPubBanner.this.fallbackNotifyListenerThatAdWasDismissed();
                }
            }

            @Override // com.mopub.mobileads.MoPubView.BannerAdListener
            public void onBannerExpanded(MoPubView moPubView) {
                if (!AppNexusHBMoPubBanner.this.clickReported) {
                    AppNexusHBMoPubBanner.this.clickReported = true;
                    AppNexusHBMoPubBanner.this.notifyListenerThatAdWasClicked();
                }
            }

            @Override // com.mopub.mobileads.MoPubView.BannerAdListener
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                // The failure reason passed on is the MoPub error code's enum name.
                AppNexusHBMoPubBanner.this.notifyListenerThatAdFailedToLoad(moPubErrorCode.name());
            }

            @Override // com.mopub.mobileads.MoPubView.BannerAdListener
            public void onBannerLoaded(MoPubView moPubView) {
                AppNexusHBMoPubBanner.this.notifyListenerThatAdWasLoaded();
            }
        };
    }
}
