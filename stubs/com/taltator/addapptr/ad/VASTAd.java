// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// A VAST network's ad: load builds its request (default, general and network parameters, as each network
// says); the VAST servers are not reached, so no ad comes and the load ends as failed.
package com.taltator.addapptr.ad;

import android.app.Activity;
import android.content.Context;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.VASTRequestParameters;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.HashMap;
import java.util.Map;

public abstract class VASTAd extends Ad {

    public abstract String getBaseUrl();

    public abstract void putDefaultRequestParameters(Map<String, String> params);

    public abstract void putSDKRequestParameters(Map<String, String> params, String adKey);

    public abstract void putGeneralRequestParametersMap(Map<String, String> params, VASTRequestParameters parameters);

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        Map<String, String> params = new HashMap<>();
        try {
            putDefaultRequestParameters(params);
            putGeneralRequestParametersMap(params, new VASTRequestParameters());
            putSDKRequestParameters(params, adId);
        } catch (IllegalArgumentException e) {
            notifyListenerThatAdFailedToLoad(e.getMessage());
            return false;
        }
        notifyListenerThatAdFailedToLoad("No VAST ad: " + getBaseUrl() + " is not reached.");
        return true;
    }
}
