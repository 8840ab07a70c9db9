package com.taltator.addapptr.ad.vast;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.VASTRequestParameters;
import com.taltator.addapptr.ad.VASTAd;
import com.taltator.addapptr.http.AdRequestParams;
import com.taltator.addapptr.module.AdvertisingIdHelper;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.Map;

public class ThirdpresenceVASTAd extends VASTAd {

    private static final String BASE_URL = "https://a.thirdpresence.com/tpr-addapptr/vast.jsp";

    @Override
    public String getBaseUrl() {
        return BASE_URL;
    }

    @Override
    public boolean load(final Activity activity, final String adId, final BannerSize size, final TargetingInformation targetingInformation) {
        // Only an explicit WITHHELD blocks the load; any other consent state, or no consent
        // requirement at all, proceeds.
        if (ConsentHelper.isConsentRequired() && ConsentHelper.getConsentForNetwork(getConfig().getNetwork()) == AATKit.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. Thirdpresence Vast ads will not load.");
            return false;
        }
        return super.load(activity, adId, size, targetingInformation);
    }

    /**
     * Sets the default parameters required for Thirdpresence vast ad requests
     *
     * @param map Map of parameters to which default parameters should be added.
     */
    @Override
    public void putDefaultRequestParameters(Map<String, String> map) {
        // Both this method and putGeneralRequestParametersMap write "v", so whichever runs later
        // sets the value.
        map.put("v", "2.0");
    }

    /**
     * Adds parameters to request map common for all vast ad providers - such as VAST version
     *
     * @param map           Map to add parameters to
     * @param requestParams Values of parameters requested by source
     */
    @Override
    public void putGeneralRequestParametersMap(final Map<String, String> map, final VASTRequestParameters requestParams) {
        // A VASTVersion of 3 yields "v" = "3.0".
        map.put("v", requestParams.VASTVersion + ".0");
    }

    /**
     * Adds parameters to request map specific for Thirdpresence VAST ad provider
     *
     * @param map  Map to add SDK specific request parameters to.
     * @param adId Id of the SDK network. It is assumed to be in the format "playerid:bundleid"
     */
    @Override
    public void putSDKRequestParameters(Map<String, String> map, final String adId) {

        if (adId == null) {
            throw new IllegalArgumentException("Error, the ad key is null!");
        }

        // For example, "abc:com.app" gives playerid "abc" and bundleid "com.app". Any parts after
        // the second are ignored.
        String[] adIds = adId.split(":");

        // Trailing empty parts are dropped by split(), so "abc:" has only one part and is rejected
        // here.
        if (adIds.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for Thirdpresence config! Check your network key configuration.");
            }
            throw new IllegalArgumentException("adId doesn't have two required parts");
        }

        map.put("playerid", adIds[0]);
        map.put("bundleid", adIds[1]);
        map.put("inapp", "true");

        map.put("advertisingid", AdvertisingIdHelper.getGoogleAdvertisingIdString());
        map.put("ipaddress", AdRequestParams.getIP());
        map.put("useragent", System.getProperty("http.agent"));
        map.put("donottrack", AdvertisingIdHelper.isLimitAdTrackingEnabled() ? "1" : "0");
        // The timestamp is in milliseconds and differs on every request.
        map.put("ts", Long.toString(System.currentTimeMillis()));
    }
}
