/*
 * Loads ads through the AdinCube SDK for a Smart ad view and exposes them to Smart through a
 * SASMediationAdContent. The four-argument a(...) first releases the previous banner and native
 * ad. It then reads the app key, ad type and reward JSON from the parameters and pushes a consent
 * decision to AdinCube. Next it builds the content object and starts a banner, rewarded,
 * interstitial or native load according to the ad view's class. The content object's c() later
 * shows the fetched rewarded or interstitial ad, first prompting for consent when one is still
 * due. Listeners are created once per adapter and reused; b() releases the banner, the native ad
 * and the reward.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adincube.sdk.AdChoicesView;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.adincube.sdk.AdinCubeUserConsentEventListener;
import com.adincube.sdk.NativeAd;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASNativeVideoAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdChoicesView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation adapter for AdinCube SDK.
 */
public class SASAdinCubeAdapter implements SASMediationSDKAdapter {

    /**
     * Static, so AdinCube.setAppKey runs only for the first request handled by any adapter
     * instance; APPLICATION_ID values of later requests are never applied.
     */
    private static boolean appKeySet = false;
    /**
     * Static, so once askUserConsent has prompted from any instance, no display path prompts
     * again.
     */
    static boolean consentAsked = false;
    /**
     * Ad content built from adapter data so that the Smart SDK can dispatch the ad.
     */
    private SASMediationAdContent adContent = null;

    /**
     * Returned as-is by the content object's b(), read at the moment Smart asks for it.
     */
    SASMediationAdContent.NativeAdContent nativeAdContent = null;

    /**
     * AdinCube banner view ad.
     */
    private com.adincube.sdk.BannerView bannerView;
    /**
     * AdinCube banner event listener.
     */
    private AdinCubeBannerEventListenerImpl bannerListener = null;

    /**
     * AdinCube interstitial event listener.
     */
    private AdinCubeInterstitialEventListenerImpl interstitialListener;

    /**
     * AdinCube rewarded event listener.
     */
    private AdinCubeRewardedEventListenerImpl rewardedListener;

    /**
     * AdinCube native ad.
     */
    private NativeAd nativeAd;

    /**
     * AdinCube native event listener.
     */
    private AdinCubeNativeEventListenerImpl nativeListener;

    /**
     * Smart ad view the ad is loaded for.
     */
    SASAdView adView = null;

    /**
     * View of the loaded banner ad.
     */
    View contentView;

    /**
     * AdinCube ad reward.
     */
    private SASReward reward = null;

    /**
     * Flag for GDPR consent.
     */
    boolean consentNeeded = false;

    /**
     * Handler for receiving ad request status.
     */
    SASMediationSDKAdapter.AdRequestHandler requestHandler;

    /**
     * Destroys the active banner (if any).
     */
    private void destroyBanner() {
        if (bannerView != null) {
            // The listener is detached before destroy because the same bannerListener instance is
            // reused for every later banner of this adapter.
            AdinCube.Banner.setEventListener(bannerView, null);
            bannerView.destroy();
        }
        // Must end up null because a(...) creates a new banner view only when bannerView is null.
        bannerView = null;
    }

    /**
     * Destroys the native ad (if any).
     */
    private void destroyNative() {
        AdinCube.Native.destroy(nativeAd);
        // Reset so the discarded ad is not passed to AdinCube.Native.destroy again by the next
        // request or by b().
        nativeAd = null;
    }

    /**
     * Returns the content object built by the most recent request, or null before the first
     * request.
     */
    public SASMediationAdContent a() {
        return adContent;
    }

    /**
     * Asks GDPR consent to user if relevant.
     *
     * @param context Current context
     */
    synchronized void askUserConsent(Context context) {
        // Prompts only from an Activity, only when consentNeeded is set, and at most once across
        // all instances because consentAsked is static.
        if ((context instanceof Activity) && consentNeeded && !consentAsked) {
            AdinCube.UserConsent.ask((Activity) context);
            consentAsked = true;
        }
    }

    /**
     * Every call replaces requestHandler and adView, so the shared listeners and the click
     * listener, which reach them through the adapter, always report to the newest request.
     */
    public void a(final Context context, SASAdView adView, HashMap<String, String> parameters, SASMediationSDKAdapter.AdRequestHandler requestHandler) {
        // Cleared so a non-banner request does not hand Smart the previous banner's view through
        // the content object's a().
        contentView = null;
        String appKey = parameters.get("APPLICATION_ID");

        // Stays -1 when "adType" is missing (parseInt(null) throws NumberFormatException) or not
        // numeric; only 2 selects the rewarded path, so any other value loads a regular
        // interstitial.
        int adType = -1;
        try {
            adType = Integer.parseInt(parameters.get("adType"));
        } catch (NumberFormatException e) {
            /*ignore*/
        }

        // Reset on each request; the display path prompts for consent only while this is true.
        consentNeeded = false;

        // For {"currency":"coins","amount":"10"} this gives currency "coins" and amount "10";
        // missing keys or malformed JSON leave both as empty strings.
        String rewardStr = parameters.get("reward");
        String rewardCurrency = "";
        String rewardAmount = "";
        if (rewardStr != null) {
            try {
                JSONObject rewardJSON = new JSONObject(rewardStr);
                rewardCurrency = rewardJSON.optString("currency", "");
                rewardAmount = rewardJSON.optString("amount", "");
            } catch (JSONException e) {
                /*ignore*/
            }
        }

        this.requestHandler = requestHandler;
        this.adView = adView;

        // Clearing the previous banner and native ad first guarantees that bannerView is null
        // below, so each banner request builds its view for the current ad view's Activity.
        destroyBanner();
        destroyNative();
        reward = null;
        // Double.parseDouble("") throws NumberFormatException, so without a valid amount the
        // reward stays null; an amount of "10" gives a reward of 10.0 in the parsed currency.
        try {
            reward = new SASReward(rewardCurrency, Double.parseDouble(rewardAmount));
        } catch (NumberFormatException e) {
            /*ignore*/
        }

        if (!appKeySet) {
            appKeySet = true;
            AdinCube.setAppKey(appKey);
        }

        String gdprApplies = parameters.get("gdprapplies");
        String consentStatus = SASUtil.k(context);
        // Consent is only pushed when the context is an Activity, because AdinCube's consent calls
        // take one.
        if (context instanceof Activity) {
            if (consentStatus != null) {
                // When gdprapplies is "false" (any case), consent is accepted whatever SASUtil.k
                // returned; otherwise it is accepted only when that value equals "1", so
                // gdprapplies "true" with "0" declines. A null value declines even when
                // gdprapplies is "false".
                boolean gdprCase = (!"false".equalsIgnoreCase(gdprApplies)) ? "1".equals(consentStatus) : true;
                if (gdprCase) {
                    AdinCube.UserConsent.setAccepted((Activity) context);
                } else {
                    AdinCube.UserConsent.setDeclined((Activity) context);
                }
            } else {
                AdinCube.UserConsent.setDeclined((Activity) context);
            }
        }

        // The anonymous content object reads adapter fields at call time, so contentView and
        // nativeAdContent reflect the state when Smart asks for them, not when this object was
        // built.
        adContent = new SASMediationAdContent() {
            public View a() {
                return contentView;
            }

            // Casts the ad view's context to Activity, then throws SASAdDisplayException when the
            // rewarded ad (checked through d()) or the interstitial is not ready; nothing is shown
            // in that case.
            public void c() throws SASAdDisplayException {
                Activity activity = (Activity) adView.getContext();
                if (adView instanceof SASRewardedInterstitialView) {
                    if (!d()) {
                        throw new SASAdDisplayException("No AdinCube Rewarded video ready to display");
                    } else {
                        // While a prompt is still due, showing is deferred to onDidAccept, so the
                        // ad appears only after the user accepts; no other consent callback is
                        // handled.
                        if (consentNeeded && !consentAsked) {
                            AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                                @Override
                                public void onDidAccept() {
                                    AdinCube.Rewarded.show(activity);
                                }
                            });
                            askUserConsent(activity);
                        } else {
                            AdinCube.Rewarded.show(activity);
                        }
                    }
                } else {
                    if (!AdinCube.Interstitial.isReady(activity)) {
                        throw new SASAdDisplayException("No AdinCube Interstitial ready to display");
                    }
                    if (consentNeeded && !consentAsked) {
                        AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                            @Override
                            public void onDidAccept() {
                                AdinCube.Interstitial.show(activity);
                            }
                        });
                        askUserConsent(activity);
                    } else {
                        AdinCube.Interstitial.show(activity);
                    }
                }

            }

            public SASMediationAdContent.NativeAdContent b() {
                return nativeAdContent;
            }

            // Readiness comes from AdinCube for the ad view's Activity, not from any state kept in
            // this adapter.
            public boolean d() {
                return AdinCube.Rewarded.isReady((Activity) adView.getContext());
            }
        };

        // A SASBannerView gets a banner, a SASInterstitialView gets a rewarded ad when adType is 2
        // and an interstitial otherwise, and any other view gets a native ad.
        if (adView instanceof SASBannerView) {
            // Load banner
            if (bannerListener == null) {
                // Created once per adapter and kept across requests and across b().
                bannerListener = new AdinCubeBannerEventListenerImpl(this);
            }

            // Always null here because destroyBanner ran above, so each banner request creates a
            // BANNER_AUTO view bound to the ad view's Activity.
            if (bannerView == null) {
                bannerView = AdinCube.Banner.createView((Activity) adView.getContext(), AdinCube.Banner.Size.BANNER_AUTO);
                AdinCube.Banner.setEventListener(bannerView, bannerListener);
                if (SASUtil.b) {
                    bannerView.setBackgroundColor(Color.BLUE);
                }

            }
            bannerView.load();
            // This is the view the content object's a() hands to Smart for display.
            contentView = bannerView;
        } else if (adView instanceof SASInterstitialView) {
            if (adType == 2) {
                // The listener is registered on AdinCube.Rewarded only once per adapter, but a
                // fetch is issued for every rewarded request.
                if (rewardedListener == null) {
                    rewardedListener = new AdinCubeRewardedEventListenerImpl(this);
                    AdinCube.Rewarded.setEventListener(rewardedListener);
                }
                AdinCube.Rewarded.fetch((Activity) adView.getContext());
            } else {
                // Registered once per adapter; init runs for every interstitial request, and
                // readiness is checked later with isReady in the content object's c().
                if (interstitialListener == null) {
                    interstitialListener = new AdinCubeInterstitialEventListenerImpl(this);
                    AdinCube.Interstitial.setEventListener(interstitialListener);
                }

                AdinCube.Interstitial.init((Activity) adView.getContext());
            }
        } else {
            // Icon and cover caching is switched off together with the first native listener, so
            // it happens once per adapter before its first native load.
            if (nativeListener == null) {
                nativeListener = new AdinCubeNativeEventListenerImpl(this);
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.ICON);
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.COVER);
            }
            AdinCube.Native.load(context, nativeListener);
        }

    }

    /**
     * Drops the ad view and releases the banner, reward and native ad; the listeners and request
     * handler stay, so a later request reuses the listeners.
     */
    public void b() {
        adView = null;
        destroyBanner();
        reward = null;
        destroyNative();
    }

    /**
     * Probes for the AdinCube class by name; a ClassNotFoundException means the SDK is absent and
     * false is returned.
     */
    public boolean c() {
        try {
            Class.forName("com.adincube.sdk.AdinCube");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * The AdincubeBannerEventListener implementation.
     */
    private static class AdinCubeBannerEventListenerImpl implements AdinCubeBannerEventListener {
        /**
         * Associated adapter.
         */
        final SASAdinCubeAdapter adapter;

        /**
         * Keeps the adapter so that callbacks can reach whichever request handler and ad view the
         * adapter currently holds.
         */
        private AdinCubeBannerEventListenerImpl(SASAdinCubeAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * The AdinCubeInterstitialEventListener implementation.
     */
    private static class AdinCubeInterstitialEventListenerImpl implements AdinCubeInterstitialEventListener {
        /**
         * Associated adapter.
         */
        final SASAdinCubeAdapter adapter;

        /**
         * Keeps the adapter so that callbacks can reach its current request handler and ad view.
         */
        private AdinCubeInterstitialEventListenerImpl(SASAdinCubeAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * The native listener implementation.
     */
    private static class AdinCubeNativeEventListenerImpl extends AdinCubeNativeEventListener {
        /**
         * Associated adapter.
         */
        final SASAdinCubeAdapter adapter;

        /**
         * Keeps the adapter so that callbacks can reach its current request handler and ad view.
         */
        private AdinCubeNativeEventListenerImpl(SASAdinCubeAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * The AdinCubeRewardedEventListener implementation.
     */
    private static class AdinCubeRewardedEventListenerImpl extends AdinCubeRewardedEventListener {
        /**
         * Associated adapter.
         */
        final SASAdinCubeAdapter adapter;

        /**
         * Keeps the adapter so that callbacks and RewardedCloseTask can reach its current request
         * handler and ad view.
         */
        private AdinCubeRewardedEventListenerImpl(SASAdinCubeAdapter adapter) {
            super();
            this.adapter = adapter;
        }
    }

    /**
     * Click listener on the clickable views of a native ad.
     */
    private static class ContentClickListener implements View.OnClickListener {
        AdinCubeNativeAdContent content;

        /**
         * Needs content, its adapter's requestHandler and its container to be set before any click
         * arrives, because they are used without checks.
         */
        public void onClick(View v) {
            // notify the request handler of the click
            content.adapter.requestHandler.b();
            // forward the click to the tracking view
            content.container.performClick();
        }
    }

    /**
     * The NativeAdContent class implementation for AdinCube.
     */
    static class AdinCubeNativeAdContent implements SASMediationAdContent.NativeAdContent {
        /**
         * Associated adapter.
         */
        SASAdinCubeAdapter adapter;
        /**
         * AdinCube native ad.
         */
        NativeAd nativeAd;
        /**
         * AdinCube AdChoices view.
         */
        AdChoicesView adChoicesView;
        /**
         * Tracking view to associate to the native ad.
         */
        ViewGroup container;
        /**
         * Click listener set on the clickable views.
         */
        View.OnClickListener clickListener;

        /**
         * All views to set as clickable.
         */
        View[] clickableViews;

        /**
         * No media view is supplied for AdinCube native ads.
         */
        public View a(Context context) {
            return null;
        }

        public String a() {
            return nativeAd.getTitle();
        }

        public String b() {
            return nativeAd.getDescription();
        }

        /**
         * Fields AdinCube data is not mapped to here return empty strings rather than null.
         */
        public String c() {
            return "";
        }

        /**
         * Falls back to an empty string when the ad has no icon; g() does the same for the cover.
         */
        public String d() {
            return nativeAd.getIcon() != null ? nativeAd.getIcon().getUrl() : "";
        }

        /**
         * Returns -1 when there is no icon or its width is unknown; f(), h() and i() follow the
         * same rule for icon height and cover width and height.
         */
        public int e() {
            if (nativeAd.getIcon() != null) {
                Integer w = nativeAd.getIcon().getWidth();
                return w == null ? -1 : w;
            }
            return -1;
        }

        public int f() {
            if (nativeAd.getIcon() != null) {
                Integer h = nativeAd.getIcon().getHeight();
                return h == null ? -1 : h;
            }
            return -1;
        }

        public String g() {
            return nativeAd.getCover() != null ? nativeAd.getCover().getUrl() : "";
        }

        public int h() {
            if (nativeAd.getCover() != null) {
                Integer w = nativeAd.getCover().getWidth();
                return w == null ? -1 : w;
            }
            return -1;
        }

        public int i() {
            if (nativeAd.getCover() != null) {
                Integer h = nativeAd.getCover().getHeight();
                return h == null ? -1 : h;
            }
            return -1;
        }

        public float j() {
            return nativeAd.getRating();
        }

        public String k() {
            return nativeAd.getCallToAction();
        }

        public SASNativeVideoAdElement l() {
            return null;
        }

        public String m() {
            return "";
        }

        public String n() {
            return "";
        }

        /**
         * Sets clickListener on every given clickable view and keeps the array so a(View) can undo
         * it; a null array changes no listeners.
         */
        public void a(View parentView, View[] clickableViews) {
            if (clickableViews != null) {
                this.clickableViews = clickableViews;
                for (View v: clickableViews) {
                    v.setOnClickListener(clickListener);
                }
            }

            // The tracking container is created and linked to the native ad only on the first
            // registration; later calls reuse it.
            if (container == null) {
                // tracking view for native ad
                container = new RelativeLayout(parentView.getContext()) {
                };
                // link the tracking view to the native ad
                AdinCube.Native.link(container, nativeAd);
            }

            // Handle AdChoices view
            SASAdChoicesView sasAdChoicesView = (SASAdChoicesView)SASMediationSDKUtil.a(parentView, SASAdChoicesView.class);
            // Each call that finds a SASAdChoicesView through SASMediationSDKUtil.a builds a new
            // AdinCube AdChoicesView, sizes it to fill its parent and hands it over as the
            // delegate.
            if (sasAdChoicesView != null) {
                adChoicesView = new AdChoicesView(parentView.getContext()) {};
                adChoicesView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                sasAdChoicesView.setDelegateAdChoiceView(adChoicesView);
                adChoicesView.setNativeAd(nativeAd);
            }
        }

        /**
         * Undoes registration by clearing the listeners, making the remembered views non-clickable
         * and removing the AdChoices view from its parent; the container stays linked to the
         * native ad.
         */
        public void a(View parentView) {
            if (clickableViews != null) {
                for (View v: clickableViews) {
                    v.setOnClickListener(null);
                    v.setClickable(false);
                }
            }

            // Unlink AdChoices View
            if (adChoicesView != null) {
                ViewParent vp = adChoicesView.getParent();
                if (vp instanceof ViewGroup) {
                    ((ViewGroup)vp).removeView(adChoicesView);
                }
            }
        }
    }

    /**
     * Task informing the ad view that an interstitial has closed.
     */
    private static class InterstitialCloseTask implements Runnable {
        /**
         * Reads the adapter's ad view at run time, so it needs listener set and the adapter's
         * adView not cleared by b() before it runs.
         */
        AdinCubeInterstitialEventListenerImpl listener;
        public void run() {
            listener.adapter.adView.j();
        }
    }

    /**
     * Task informing the ad view that a rewarded ad has closed.
     */
    private static class RewardedCloseTask implements Runnable {
        /**
         * Reads the adapter's ad view at run time, so it needs listener set and the adapter's
         * adView not cleared by b() before it runs.
         */
        AdinCubeRewardedEventListenerImpl listener;
        public void run() {
            listener.adapter.adView.j();
        }
    }
}
