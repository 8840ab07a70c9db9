/*
 * Supplies the LoopMe request address and query parameters for a VAST ad. Default parameters
 * describe the app through its package name and label. SDK parameters add per-request values: the
 * ad key as appId, advertising ID, IP, do-not-track flag, VAST version, user agent, consent when
 * required, and location when known. General VASTRequestParameters contribute nothing.
 */
package com.taltator.addapptr.ad.vast;

import android.location.Location;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.VASTRequestParameters;
import com.taltator.addapptr.ad.VASTAd;
import com.taltator.addapptr.http.AdRequestParams;
import com.taltator.addapptr.module.AdvertisingIdHelper;
import com.taltator.addapptr.module.LocationUtils;

import java.util.Map;

/**
 * This class implements the "LoopMe" VAST network.
 *
 * It contains the HTTP request parameters and values specific to this network.
 */
public class LoopMeVASTAd extends VASTAd {

    private static final String BASE_URL = "https://loopme.me/api/vast/ads?";

    @Override
    public String getBaseUrl() {
        return BASE_URL;
    }

    @Override
    public void putDefaultRequestParameters(Map<String, String> params) {
        params.put("sdk", "16.2");
        params.put("bundleid", getActivity().getApplicationContext().getPackageName());
        params.put("appname", getApplicationName(getActivity().getApplicationContext()));
        params.put("exchange", "AddApptr");
    }

    @Override
    public void putSDKRequestParameters(Map<String, String> params, String adKey) {
        // A null ad key fails with IllegalArgumentException before anything is written, so the map
        // stays untouched.
        if (adKey == null) {
            throw new IllegalArgumentException("Error, the ad key is null!");
        }
        params.put("appId", adKey);
        params.put("uid", AdvertisingIdHelper.getGoogleAdvertisingIdString());
        params.put("ip", AdRequestParams.getIP());
        // "1" when limit-ad-tracking is enabled, otherwise "0".
        params.put("dnt", AdvertisingIdHelper.isLimitAdTrackingEnabled() ? "1" : "0");
        params.put("vast", "2");
        params.put("ua", System.getProperty("http.agent"));
        // user_consent is sent only when consent is required; only OBTAINED gives "1", and any
        // other value, including null, gives "0".
        if (ConsentHelper.isConsentRequired()) {
            AATKit.Consent consent = ConsentHelper.getConsentForNetwork(getConfig().getNetwork());
            if (consent == AATKit.Consent.OBTAINED) {
                params.put("user_consent", "1");
            } else {
                params.put("user_consent", "0");
            }
        }
        Location loc = LocationUtils.getLocation();
        // Without a known location lat and lon are omitted; a latitude of 52.5 is sent as "52.5".
        if (loc != null) {
            params.put("lat", Double.toString(loc.getLatitude()));
            params.put("lon", Double.toString(loc.getLongitude()));
        }
    }

    /**
     * Left empty, so general VAST request parameters add nothing for this network.
     */
    @Override
    public void putGeneralRequestParametersMap(Map<String, String> params, VASTRequestParameters parameters) {
    }

}
