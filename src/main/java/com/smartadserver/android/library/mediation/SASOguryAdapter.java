/*
 * Loads and shows an Ogury (Presage) interstitial for a Smart interstitial ad view. The
 * four-argument a(...) rejects other ad views and non-Activity contexts through the request
 * handler. On the first accepted request it starts Presage and builds a single
 * PresageInterstitial, then calls load on every accepted request. The interstitial's callback
 * sends load, failure and click events to the current request handler and the close event to the
 * current ad view. The content object from a() shows the interstitial only when it has loaded.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.ui.SASAdView;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.HashMap;

/**
 * Mediation adapter for Ogury SDK
 */
public class SASOguryAdapter implements SASMediationSDKAdapter {

    private Presage presageSdk = null;
    private SASMediationSDKAdapter.AdRequestHandler requestHandler;
    private SASAdView adView;
    /**
     * Per adapter instance; guards the one-time SDK start and interstitial setup.
     */
    private boolean started = false;
    PresageInterstitial presageInterstitial;

    @Override
    public SASMediationAdContent a() {
        // A new content object is built on each call; it offers no view, no native content and
        // reports d() as false.
        return new SASMediationAdContent() {
            public View a() {
                return null;
            }

            @Override
            public NativeAdContent b() {
                return null;
            }

            @Override
            public void c() throws SASAdDisplayException {
                // When the interstitial is missing or not yet loaded, c() simply returns without
                // showing anything and without throwing.
                if((presageInterstitial != null) && presageInterstitial.isLoaded()) {
                    presageInterstitial.show();
                }
            }

            @Override
            public boolean d() {
                return false;
            }
        };
    }

    @Override
    public void a(Context context, SASAdView adView, HashMap<String, String> parameters, SASMediationSDKAdapter.AdRequestHandler requestHandler) {

        // Both checks run before any field is stored, so a rejected request keeps the previous
        // handler and ad view.
        if (!(adView instanceof SASInterstitialView)) {
            requestHandler.a("Ogury ad mediation only supports presageInterstitial ad placements");
            return;
        }

        if (!(context instanceof Activity)) {
            requestHandler.a("Ogury ad mediation requires the Context of the SASAdView to be an Activity");
            return;
        }

        // grab request handler
        this.requestHandler = requestHandler;
        this.adView = adView;

        // start Presage
        if(!started) {
            // Only the first request starts the SDK and builds the interstitial; later requests
            // reuse its Activity, API key and callback, whose close event goes to the most
            // recent request's ad view.
            started = true;

            presageSdk = Presage.getInstance();
            String apiKey = parameters.get("apikey");
            presageSdk.start(apiKey, context);
            presageInterstitial = new PresageInterstitial((Activity)context);
            presageInterstitial.setInterstitialCallback(new PresageInterstitialCallback() {

                @Override
                public void onAdLoaded() {
                    // SASOguryAdapter.this fields are read when the event fires, so events go to
                    // the handler and ad view of the latest accepted request.
                    SASOguryAdapter.this.requestHandler.e();
                }

                @Override
                public void onAdNotFound() {
                    SASOguryAdapter.this.requestHandler.a("Ad not found");
                }

                @Override
                public void onAdClosed() {
                    SASOguryAdapter.this.adView.j();
                }

                @Override
                public void onAdClicked() {
                    SASOguryAdapter.this.requestHandler.b();
                }

                @Override
                public void onAdError() {
                    SASOguryAdapter.this.requestHandler.a("Unexpected launch Ads failed error");
                }

                @Override
                public void onAdDisplayed() {
                }
            });
        }
        // Runs for every accepted request, reusing the interstitial built on the first one.
        presageInterstitial.load();
    }

    /**
     * Nothing is released; the interstitial, its callback and the started flag survive for later
     * requests.
     */
    @Override
    public void b() {
    }

    @Override
    public boolean c() {
        // Probes for the Presage class by name; any exception while loading it is reported as
        // false.
        try {
            Class.forName("io.presage.Presage");
        } catch(Exception ex) {
            return false;
        }
        return true;
    }
}
