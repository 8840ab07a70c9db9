/*
 * Loads a MoPub interstitial whose request first gets an AppNexus header-bidding bid attached
 * through PriceCheck. load sets MoPub location awareness and parses a three-part ad id that must
 * name the fullscreen format. It initialises MoPubHelper, registers one PriceCheck interstitial
 * unit with an AppNexus demand source, and creates the interstitial with keyword targeting. After
 * initialising PriceCheck, it asks PriceCheck to attach its top bid. The attach listener then
 * starts the MoPub load. The interstitial listener forwards events and maintains the expired flag
 * that showInternal checks before showing.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.appnexus.pricecheck.adserver.mopub.PriceCheckForMoPubInterstitial;
import com.appnexus.pricecheck.core.AdUnit;
import com.appnexus.pricecheck.core.InterstitialAdUnit;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.MoPubHelper;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNexusHBMoPubFullscreen extends FullscreenAd {

    /**
     * Created in load, destroyed and nulled by unloadInternal; the attach listener compares
     * against it by identity.
     */
    MoPubInterstitial interstitial;
    /**
     * Written only by the interstitial listener: set on an EXPIRED failure, cleared on a
     * successful load.
     */
    boolean expired;

    @Override
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        // This global MoPub setting is applied on every load before the id is parsed, so it takes
        // effect even when the configuration is rejected.
        if (LocationUtils.isGeoTrackingEnabled()) {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.NORMAL);
        } else {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.DISABLED);
        }
        // Split on colons: "12345:fullscreen:abc123" gives placementId 12345, format "fullscreen"
        // and MoPub ad unit id "abc123".
        String[] splitCommaSeparatedIds = adId.split(":");
        // Fewer than three parts, such as "12345:fullscreen", fail before any MoPub or PriceCheck
        // object is created.
        if (splitCommaSeparatedIds.length < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AppNexusHBMoPubFullscreen.this, "not enough arguments for AppNexusHB MoPub config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        }
        String adSize = splitCommaSeparatedIds[1];
        // The format match ignores case, so "FULLSCREEN" passes, while any other value such as
        // "Banner" goes to the else branch and fails.
        if (adSize.equalsIgnoreCase("Fullscreen")) {
            int placementId;
            try {
                placementId = Integer.parseInt(splitCommaSeparatedIds[0]);
            } catch (NumberFormatException e) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(AppNexusHBMoPubFullscreen.this, "cannot parse integers for AppNexusHB config");
                }
                notifyListenerThatAdFailedToLoad("cannot parse placementId.");
                return false;
            }
            String adUnitId = splitCommaSeparatedIds[2];

            // Runs before the interstitial is created, with the same ad unit id.
            MoPubHelper.initialize(activity, adUnitId);

            ArrayList<AdUnit> adUnits = new ArrayList<>();
            AppNexusDemandSource appNexusDemandSource = new AppNexusDemandSource(placementId);
            // The same adUnitId names both the PriceCheck unit and the MoPub interstitial, so the
            // bid and the request refer to the same unit.
            InterstitialAdUnit adUnit = new InterstitialAdUnit(adUnitId);
            adUnit.addDemandSource(appNexusDemandSource);
            adUnits.add(adUnit);

            // set location, if we have it (nullable)
            Location location = LocationUtils.getLocation();
            if (location != null) {
                TargetingParams.setLocation(location);
            }

            // interstitial creation and event listener
            interstitial = new MoPubInterstitial(activity, adUnitId);
            interstitial.setInterstitialAdListener(createListener());
            // Keywords are flattened into one key:value pair per value: {"sport": ["soccer",
            // "tennis"]} becomes "sport:soccer,sport:tennis".
            if (targetingInformation.hasKeywordTargeting()) {
                List<String> keywords = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : targetingInformation.getKeywordTargetingMap().entrySet()) {
                    for (String value : entry.getValue()) {
                        keywords.add(entry.getKey() + ":" + value);
                    }
                }
                String keywordsString = TextUtils.join(",", keywords);
                interstitial.setKeywords(keywordsString);
            }

            // Static setting, applied before init so PriceCheck is configured before it starts.
            PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);

            try {
                PriceCheck.init(activity.getApplicationContext(), adUnits);
            } catch (PriceCheckException e) {
                notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
                return false;
            }
            // Returns true at once; interstitial.load() only runs when the attach listener fires,
            // and the outcome arrives through the interstitial listener.
            PriceCheckForMoPubInterstitial.attachTopBidWhenReady(interstitial, adUnitId, createAttachCompleteListener(), 500);

            return true;

        } else {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AppNexusHBMoPubFullscreen.this, "Wrong ad format provided for AppNexusHB MoPub fullscreen. Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("Wrong ad format provided for AppNexusHB MoPub fullscreen.");
            return false;
        }
    }

    @Override
    public boolean showInternal() {
        // expired is set only by an EXPIRED load failure and cleared by a successful load, so
        // once set, show returns false until the next successful load.
        if (expired) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(AppNexusHBMoPubFullscreen.this, "AppNexusHBMoPub fullscreen failed to load, the ad has expired.");
            }
            return false;
        }
        // isReady is checked first, so show is not called and false is returned while nothing is
        // loaded; this needs load to have created the interstitial.
        return interstitial.isReady() && interstitial.show();
    }

    @Override
    public void unloadInternal() {
        if (interstitial != null) {
            // destroy runs before the reference is dropped, so the MoPub object is released and
            // its callbacks stop.
            interstitial.destroy();
            interstitial = null;
        }
    }

    private PriceCheckForMoPubInterstitial.OnAttachCompleteListener createAttachCompleteListener() {
        return new PriceCheckForMoPubInterstitial.OnAttachCompleteListener() {
            @Override
            public void onAttachComplete(MoPubInterstitial mInterstitial) {
                // The identity check ignores callbacks for an interstitial that a later load
                // replaced or that unload nulled.
                if (interstitial == mInterstitial) {
                    interstitial.load();

                    // Releases the attached bid once the load has been started with it.
                    PriceCheckForMoPubInterstitial.detachUsedBid(interstitial);
                }
            }
        };
    }

    private MoPubInterstitial.InterstitialAdListener createListener() {
        return new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial mInterstitial) {
                expired = false;
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode moPubErrorCode) {
                // Only EXPIRED sets the flag; other errors leave it as it was, and the error name,
                // for example "EXPIRED", is used as the failure message.
                if (moPubErrorCode == MoPubErrorCode.EXPIRED) {
                    expired = true;
                }
                notifyListenerThatAdFailedToLoad(moPubErrorCode.name());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                notifyListenerThatAdWasClicked();
            }

            // Left empty, so dismissals are not reported to the FullscreenAd listener.
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

            }
        };
    }

}
