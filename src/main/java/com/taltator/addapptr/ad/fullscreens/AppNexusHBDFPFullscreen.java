/*
 * Loads a Google Ad Manager (DFP) interstitial whose request first gets an AppNexus header-bidding
 * bid attached through PriceCheck. load parses the ad id, registers one PriceCheck interstitial
 * unit with an AppNexus demand source, and creates the interstitial. It then builds a targeted
 * request, initialises PriceCheck and asks it to attach its top bid to that request. The attach
 * listener loads the ad with the resulting request. The AdListener forwards SDK events to the
 * FullscreenAd notifiers. showInternal relies on load having created the interstitial, and
 * unloadInternal detaches the listener and drops it.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.appnexus.pricecheck.adserver.dfp.PriceCheckForDFP;
import com.appnexus.pricecheck.core.AdUnit;
import com.appnexus.pricecheck.core.InterstitialAdUnit;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNexusHBDFPFullscreen extends FullscreenAd {

    /**
     * Created in load and nulled by unloadInternal; the attach listener checks it for null so a
     * late callback after unload loads nothing.
     */
    PublisherInterstitialAd interstitialAd;

    @Override
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        // The id is split on colons, not commas: "12345:/6499/example" gives placementId 12345 and
        // gamId "/6499/example", and any parts after the second are ignored.
        String[] splitCommaSeparatedIds = adId.split(":");
        // An id without a colon, such as "12345", fails here before any SDK object is created.
        if (splitCommaSeparatedIds.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AppNexusHBDFPFullscreen.this, "not enough arguments for AppNexusHB DFP config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        }
        int placementId;
        try {
            // A non-numeric first part such as "abc" throws NumberFormatException and is reported
            // as a load failure.
            placementId = Integer.parseInt(splitCommaSeparatedIds[0]);
        } catch (NumberFormatException e) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AppNexusHBDFPFullscreen.this, "cannot parse integers for AppNexusHB config");
            }
            notifyListenerThatAdFailedToLoad("cannot parse placementId.");
            return false;
        }
        final String gamId = splitCommaSeparatedIds[1];

        // The same gamId names both the PriceCheck unit and the DFP interstitial, so the bid and
        // the request refer to the same ad unit.
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        AppNexusDemandSource appNexusDemandSource = new AppNexusDemandSource(placementId);
        InterstitialAdUnit adUnit = new InterstitialAdUnit(gamId);
        adUnit.addDemandSource(appNexusDemandSource);
        adUnits.add(adUnit);

        // set location, if we have it (nullable)
        Location location = LocationUtils.getLocation();
        // Location is applied both to PriceCheck targeting here and to the DFP request below; both
        // steps are skipped when it is null.
        if (location != null) {
            TargetingParams.setLocation(location);
        }

        // interstitial configuration
        interstitialAd = new PublisherInterstitialAd(activity);
        interstitialAd.setAdUnitId(gamId);
        interstitialAd.setAdListener(createAdListener());

        // request configuration
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        requestBuilder.setRequestAgent("AddApptr");

        // Each keyword key is passed with its whole value list as one custom targeting entry.
        if (targetingInformation.hasKeywordTargeting()) {
            Map<String, List<String>> keywordMap = targetingInformation.getKeywordTargetingMap();
            for (Map.Entry<String, List<String>> entry : keywordMap.entrySet()) {
                requestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }

        if (targetingInformation.getContentTargetingUrl() != null) {
            requestBuilder.setContentUrl(targetingInformation.getContentTargetingUrl());
        }

        if (location != null) {
            requestBuilder.setLocation(location);
        }

        PublisherAdRequest dfpRequest = requestBuilder.build();

        // Static setting, applied before init so PriceCheck is configured before it starts.
        PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);

        try {
            // If init throws, the failure is reported and no bid is requested, so the interstitial
            // is never loaded.
            PriceCheck.init(activity.getApplicationContext(), adUnits);
        } catch (PriceCheckException e) {
            notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
            return false;
        }
        // Returns true at once; the real outcome arrives later through the AdListener, after
        // onAttachComplete has called loadAd.
        PriceCheckForDFP.attachTopBidWhenReady(dfpRequest, gamId, activity, 500, createAttachCompleteListener());

        return true;
    }

    @Override
    public boolean showInternal() {
        // Requires a prior load and no unload since, because interstitialAd is only set in load;
        // the result is true whether or not the ad is ready.
        interstitialAd.show();

        return true;
    }

    @Override
    public void unloadInternal() {
        // The listener is cleared first so callbacks still pending in the SDK no longer reach this
        // object's notifiers.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        interstitialAd = null;
    }

    private PriceCheckForDFP.OnAttachCompleteListener createAttachCompleteListener() {
        return new PriceCheckForDFP.OnAttachCompleteListener() {
            @Override
            public void onAttachComplete(PublisherAdRequest result) {
                // Nothing is loaded if the ad was unloaded while waiting or if PriceCheck hands
                // back a null request.
                if (interstitialAd != null && result != null) {
                    interstitialAd.loadAd(result);

                    // Releases the bid attached to this request once it has been passed to loadAd.
                    PriceCheckForDFP.detachUsedBid(result);
                }
            }
        };
    }

    /**
     * onAdClosed is not overridden, so dismissals are not reported to the FullscreenAd listener.
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyListenerThatAdFailedToLoad("error code " + errorCode);
            }

            @Override
            public void onAdOpened() {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application is reported as a click.
                notifyListenerThatAdWasClicked();
            }
        };
    }
}
