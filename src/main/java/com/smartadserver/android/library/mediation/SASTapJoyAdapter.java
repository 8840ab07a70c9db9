/*
 * Mediation adapter that runs TapJoy interstitial ads for the ad server SDK. The a call with
 * parameters rejects non-interstitial views and a missing key or placement name, passes GDPR
 * settings to Tapjoy, then connects; a connection failure goes back through the handler. The
 * content from a() reads the shared placement field at call time, and b() clears that field. c()
 * reports whether the TapJoy SDK classes are on the classpath.
 */
package com.smartadserver.android.library.mediation;

import android.content.Context;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.ui.SASAdView;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import android.view.View;

import java.util.HashMap;

public class SASTapJoyAdapter implements SASMediationSDKAdapter {

    /**
     * Parent Ad View
     */
    private SASAdView adView;

    /**
     * Listener for the adapter callbacks
     */
    private AdRequestHandler requestHandler;

    /**
     * Placement name
     */
    private String placementName;

    /**
     * Read by the content from a() and cleared by b(); while it is null, that content neither
     * shows nor reports ready.
     */
    TJPlacement placement;

    /**
     * Default constructor for a new SASTapJoyAdapter.
     */
    public SASTapJoyAdapter() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void a(final Context context, SASAdView adView, HashMap<String, String> parameters, final AdRequestHandler adapterRequestHandler) {

        // check that the mediation ad placement is not a banner
        if (!(adView instanceof SASInterstitialView)) {
            // This return comes before any field is set, so the view, handler and placement name
            // from an earlier request stay in place.
            adapterRequestHandler.a("TapJoy ad mediation only supports interstitial and rewarded ad placements");
            return;
        }

        // retrieve parameters from parameters map
        final String appSDKKey = parameters.get("appSDKKey");

        // The placement name is stored before validation, so a request that fails the check below
        // still overwrites it.
        placementName = parameters.get("placementName");

        this.adView = adView;
        this.requestHandler = adapterRequestHandler;

        // A null or zero-length key or placement name fails the request before any Tapjoy call.
        if (appSDKKey == null || appSDKKey.length() == 0 || placementName == null || placementName.length() == 0){

            // public method called on mediation adapter listener to notify load process has failed
            adapterRequestHandler.a("TapJoy's SDKKey or PlacementName is null or empty.");

        }else {

            /**
             * Opt in for GDPR before initializing Tapjoy SDK.
             */
            String gdprApplies = parameters.get("gdprapplies");
            if (gdprApplies != null) {
                // Any value except "false" (case-insensitive), such as "true" or "1", marks the
                // user as subject to GDPR; a missing entry leaves Tapjoy's setting as it was.
                Tapjoy.subjectToGDPR(!"false".equalsIgnoreCase(gdprApplies));
            }

            /**
             * Set user consent.
             */
            String gdprConsent = parameters.get("gdprconsent");
            if (gdprConsent != null) {
                // The consent string is passed on unchanged; when it is absent, no consent is set.
                Tapjoy.setUserConsent(gdprConsent);
            }

            /**
             * Connect to Tapjoy
             */
            Tapjoy.connect(context, appSDKKey, null, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                }

                // The failure goes through the final handler parameter captured by this listener,
                // not through the requestHandler field.
                @Override
                public void onConnectFailure() {
                    // notify error
                    adapterRequestHandler.a("TapJoy's SDKKey or PlacementName is null or empty.");
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SASMediationAdContent a() {
        // Each call builds a new content object, and the placement field is not copied into it, so
        // a later b() also affects content objects already handed out.
        return new SASMediationAdContent() {
            /**
             * {@inheritDoc}
             */
            @Override
            public final void c() throws SASAdDisplayException {
                // When no placement is set or its content is not ready, nothing is shown and no
                // error is thrown.
                if (placement!=null && placement.isContentReady())
                    placement.showContent();
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final View a() {
                /* NO VIEW TO RETURN */
                return null;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final NativeAdContent b() {
                /* NO NATIVE CONTENT TO RETURN */
                return null;
            }

            @Override
            public final boolean d() {
                // This is the same test as c() uses, so a true result here means c() will call
                // showContent.
                return placement != null && placement.isContentReady();
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b() {
        placement = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean c() {
        boolean tapJoySDKDetected;

        try {
            // Loading the class by name finds the SDK without calling it; if the class is absent,
            // the exception is caught below and false is returned.
            Class.forName("com.tapjoy.TJPlacement");
            tapJoySDKDetected = true;
        }
        catch (Exception e) {
            tapJoySDKDetected = false;
        }

        return tapJoySDKDetected;
    }
}
