// Stand-in for the AATKit ad mediation SDK (com.taltator.addapptr), which no registry serves. Ads are not
// rebuilt: a banner request gets a plain placeholder layout (a grey "Publicité" box of the requested
// size) while any ad network is enabled; fullscreen, native and rewarded placements never have an ad (the
// delegate hears aatkitNoAd). Placements are kept by name, as in the SDK.
package com.taltator.addapptr;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AATKit {

    /** The SDK's callbacks, per placement. */
    public interface Delegate {
        void aatkitHaveAd(int placementId);
        void aatkitNoAd(int placementId);
        void aatkitShowingEmpty(int placementId);
        void aatkitPauseForAd(int placementId);
        void aatkitHaveVASTAd(int placementId, VASTAdData data);
        void aatkitResumeAfterAd(int placementId);
        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);
        void aatkitUserEarnedIncentive(int placementId);
        void aatkitUnknownBundleId();
        void aatkitObtainedAdRules(boolean fromTheServer);
    }

    /** A simple consent's state, as the SDK's own consent screen reads it. */
    public enum Consent {
        OBTAINED,
        WITHHELD,
        UNKNOWN
    }

    /** A consent given as an IAB consent string. */
    public interface DetailedConsent {
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Integer> placementIds = new HashMap<>();
    private static final Map<Integer, PlacementSize> placementSizes = new HashMap<>();
    private static final EnumSet<AdNetwork> disabledNetworks = EnumSet.noneOf(AdNetwork.class);
    private static AATKitConfiguration configuration;
    private static com.taltator.addapptr.Consent consent;
    private static boolean consentRequired;
    private static Activity resumedActivity;
    private static int logLevel = Log.WARN;

    private AATKit() {
    }

    public static void init(AATKitConfiguration config) {
        configuration = config;
        consent = config.getConsent();
        consentRequired = config.isConsentRequired();
    }

    public static void reconfigure(AATKitRuntimeConfiguration runtime) {
        consent = runtime.getConsent();
        consentRequired = runtime.isConsentRequired();
    }

    /** Whether the app said that its users' consent is required (init, reconfigure). */
    public static boolean isConsentRequired() {
        return consentRequired;
    }

    /** The consent last given by init or reconfigure. */
    public static com.taltator.addapptr.Consent getConsent() {
        return consent;
    }

    public static Application getApplication() {
        return configuration == null ? null : configuration.getApplication();
    }

    public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
        if (enabled) {
            disabledNetworks.remove(network);
        } else {
            disabledNetworks.add(network);
        }
    }

    /** True while at least one ad network may deliver ads. */
    static boolean hasEnabledNetwork() {
        return disabledNetworks.size() < AdNetwork.values().length;
    }

    public static void addAdNetworkForKeywordTargeting(AdNetwork network) {
    }

    public static void enableDebugScreen() {
    }

    public static void disableDebugScreen() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setContentTargetingUrl(String url) {
    }

    public static void setContentTargetingUrl(int placementId, String url) {
    }

    public static void setTargetingInfo(int placementId, Map<String, List<String>> info) {
    }

    public static int getPlacementIdForName(String name) {
        Integer id = placementIds.get(name);
        return id == null ? -1 : id;
    }

    public static int createPlacement(String name, PlacementSize size) {
        int id = getPlacementIdForName(name);
        if (id == -1) {
            id = placementIds.size();
            placementIds.put(name, id);
            placementSizes.put(id, size);
        }
        return id;
    }

    public static int createRewardedVideoPlacement(String name) {
        return createPlacement(name, PlacementSize.Fullscreen);
    }

    public static BannerPlacement createBannerPlacement(String name, BannerConfiguration config) {
        createPlacement(name, PlacementSize.MultiSizeBanner);
        return new BannerPlacement(name);
    }

    /** Loads an ad for the placement: the stand-in has none, and tells the delegate so. */
    public static boolean reloadPlacement(int placementId) {
        handler.post(() -> {
            Delegate delegate = configuration == null ? null : configuration.getDelegate();
            if (delegate != null) {
                delegate.aatkitNoAd(placementId);
            }
        });
        return true;
    }

    public static void startPlacementAutoReload(int placementId) {
        reloadPlacement(placementId);
    }

    public static void stopPlacementAutoReload(int placementId) {
    }

    public static boolean hasAdForPlacement(int placementId) {
        return false;
    }

    /** Shows the placement's fullscreen ad: there is none, nothing is shown. */
    public static boolean showPlacement(int placementId) {
        return false;
    }

    public static NativeAdData getNativeAd(int placementId) {
        return null;
    }

    public static boolean isFrequencyCapReachedForPlacement(int placementId) {
        return false;
    }

    public static void attachNativeAdToLayout(NativeAdData ad, android.view.ViewGroup layout,
                                              android.view.View mainImage, android.view.View icon) {
    }

    public static void detachNativeAdFromLayout(NativeAdData ad) {
    }

    public static String getNativeAdTitle(NativeAdData ad) {
        return ad == null ? null : ad.getTitle();
    }

    public static String getNativeAdDescription(NativeAdData ad) {
        return ad == null ? null : ad.getDescription();
    }

    public static String getNativeAdCallToAction(NativeAdData ad) {
        return ad == null ? null : ad.getCallToAction();
    }

    public static void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onActivityPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
