package com.lorveria;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeviceDataTools {
    /**
     * True when any listed key is present; null gives false.
     */
    public static boolean containsPriorityElements(JSONObject bodyParams) {
        if (bodyParams == null) return false;
        List<String> keysList = Arrays.asList("appVersion", "adTracking", "dataConsent",
                "mediaConsent", "sptConsent", "idfa",
                "isCMP", "locationStatus", "managerMode",
                "preferredLanguage", "sdkVersion", "systemVersion", "locationAuthorized");
        for (String key : keysList) {
            if (bodyParams.has(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the consents just posted so verifyConsentsNeedUpdate can compare against them.
     * Absent keys keep their previous value. A non-boolean value throws and leaves the remaining
     * keys unsaved.
     */
    public static void saveSentData(Context context, JSONObject bodyParams) {
        try {
            if (bodyParams.has("sptConsent")) {
                SPTCmpStorage.setPreviousConsentGivenToSingleSpot(context, bodyParams.getBoolean("sptConsent"));
            }
            if (bodyParams.has("mediaConsent")) {
                SPTCmpStorage.setPreviouslySentGeoMediaConsent(context, bodyParams.getBoolean("mediaConsent"));
            }
            if (bodyParams.has("dataConsent")) {
                SPTCmpStorage.setPreviouslySentGeoDataConsent(context, bodyParams.getBoolean("dataConsent"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
