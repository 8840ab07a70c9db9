package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Adapter for Vungle interstitial and rewarded placements. Loading starts only after Vungle.init
 * succeeds, and results come back through loadAdCallback and playAdCallback.
 */
public class SASVungleAdapter implements SASMediationSDKAdapter {

    private static final String TAG = "SASVungleAdapter";

    /**
     * Parent Ad View
     */
    private SASAdView adView;

    /**
     * Listener for the adapter callbacks
     */
    private AdRequestHandler requestHandler;

    /**
     * The mediation ad content we return to the smart AdServer SDK.
     * It holds the implementation of the methods that render ads provided by the
     * third party ad provider.
     */
    private SASMediationAdContent adContent;

    String placementId;

    private SASReward reward;

    /**
     * Set to true only for a SASRewardedInterstitialView and never reset, so a reused adapter
     * stays rewarded.
     */
    private boolean rewarded = false;

    /**
     * The Callback to notify when an ad is cached and is playable
     */
    private final LoadAdCallback loadAdCallback =  new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.i(TAG, "onAdLoad: ");
            // requestHandler is assigned in a before init starts, so it is already set when this
            // callback runs.
            requestHandler.a(adContent);
        }

        @Override
        public void onError(String id, Throwable throwable) {
            Log.e(TAG, "onError: ",throwable);
            requestHandler.a("Vungle error - "+throwable.getLocalizedMessage());
        }
    };


    /**
     * Callback for the events of an ad being played.
     */
    final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) { }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            Log.i(TAG, "onAdEnd: ");
            final String transactionId = UUID.randomUUID().toString(); // no transaction info is available, so a unique ID is used as the mandatory transaction identifier
            // A completed play reports COMPLETED_RESULT; any other end reports
            // USER_INTERACTED_RESULT.
            if (completed) {
                requestHandler.a(transactionId, SASMediationSDKAdapter.COMPLETED_RESULT, SASMediationSDKAdapter.ENDED_OUTCOME);
            } else {
                requestHandler.a(transactionId, SASMediationSDKAdapter.USER_INTERACTED_RESULT, SASMediationSDKAdapter.USER_INTERACTION_OUTCOME);
            }
            // The reward goes out only for a completed rewarded play, under the same transaction
            // ID as the result above. reward is null, and nothing is sent, if parsing failed.
            if (completed && rewarded && reward != null){
                requestHandler.a(transactionId,reward);
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            Log.e(TAG, "onError: ", throwable);
            requestHandler.a("Vungle error - "+throwable.getLocalizedMessage());
        }
    };


    /**
     * {@inheritDoc}
     */
    @Override
    public final void a(final Context context, SASAdView adView, HashMap<String, String> parameters, final AdRequestHandler adapterRequestHandler) {

        // check that the mediation ad placement is not a banner
        if (!(adView instanceof SASInterstitialView)) {
            adapterRequestHandler.a("Vungle ad mediation only supports interstitial and rewarded ad placements");
            return;
        }

        // check that the context is an activity
        Context adViewContext = adView.getContext();
        // The ad view's context must be an Activity, even though init itself receives the
        // application context.
        if (!(adViewContext instanceof Activity)) {
            adapterRequestHandler.a("Vungle ad mediation requires that the smart AdServer SASAdView be created with an Activity as context parameter");
            return;
        }

        // Placed after both checks, so a rejected view never switches the adapter to rewarded
        // mode.
        if (adView instanceof SASRewardedInterstitialView){
            rewarded = true;
        }

        // record needed parameters
        this.adView = adView;
        this.requestHandler = adapterRequestHandler;

        // retrieve parameters from parameters map
        final String applicationID = parameters.get("applicationID");
        placementId = parameters.get("placementID");

        // retrieve the reward information
        try {
            // A missing or malformed "reward" entry, or a non-numeric amount, falls into the catch
            // and clears any previous reward. E.g. {"currency":"coins","amount":"5"} gives 5.0
            // coins.
            JSONObject reward = new JSONObject(parameters.get("reward"));
            this.reward = new SASReward(reward.getString("currency"),Double.parseDouble(reward.getString("amount")));
        } catch (Exception e) {
            this.reward = null;
            e.printStackTrace();
        }

        // Built before init, so a() can return it by the time loadAdCallback fires. placementId is
        // read when each method runs, not when the content is built.
        adContent = new SASMediationAdContent() {
            @Override
            public final void c() throws SASAdDisplayException {
                Vungle.playAd(placementId,new AdConfig(),playAdCallback);
            }

            @Override
            public final View a() {
                return null;
            }

            @Override
            public final NativeAdContent b() {
                return null;
            }

            @Override
            public final boolean d() {
                return Vungle.canPlayAd(placementId);
            }
        };

        // GDPR management
        String gdprApplies = parameters.get("gdprapplies");
        String gdprConsent = SASUtil.k(context);

        // Only placementId is registered. loadAd runs from onSuccess, so an init error never
        // starts a load.
        Vungle.init(Arrays.asList(placementId), applicationID, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Vungle.loadAd(placementId,loadAdCallback);
            }

            @Override
            public void onError(Throwable throwable) {
                requestHandler.a("Vungle init error : "+throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SASMediationAdContent a() {
        return adContent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean c() {
        // A boxed Boolean, unboxed on return. Only a class lookup is done, with no Vungle call.
        Boolean vungleSDKDetected;

        try {
            Class.forName("com.vungle.warren.Vungle");
            vungleSDKDetected = true;
        }
        catch (Exception e) {
            vungleSDKDetected = false;
        }

        return vungleSDKDetected;
    }
}
