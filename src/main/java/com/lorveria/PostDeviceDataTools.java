/*
 * Builds and sends the device record, checks whether a body holds fields that matter, and
 * remembers which consents were sent. postDeviceDataSync fills the body and posts it
 * synchronously. When an answer arrives, it hands the body to saveSentData, which writes the three
 * consent values into SPTCmpStorage. verifyConsentsNeedUpdate in InitialisationHelper later
 * compares the current consents against those saved values.
 */
package com.lorveria;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeviceDataTools {
    /**
     * Returns true as soon as any of the 13 listed keys is present, and false for a null body. os,
     * deviceModel, bundleId, configName, locationAsked, batteryLevel and cmpMode do not count on
     * their own; e.g. a body with only batteryLevel gives false.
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
     * Each key is optional and they are written in order; a non-boolean value makes getBoolean
     * throw, which skips later writes while earlier ones stay. bodyParams must not be null.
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

    /**
     * Posts the device data to the SDK's server and waits for the answer (on a worker thread): a
     * new device (no saved data) is created (POST devices/SPT_ID), a known one updated (PUT). The
     * body holds the device, the app, the advertising id, the configuration asked for, the location
     * status and the consents, under the names of SPTProximityManager.addAlwaysSentParams; once the
     * server has it, the consents sent are kept (saveSentData). @return the server's answer, or null when the request failed.
     */
    public static JSONObject postDeviceDataSync(Context context, SPTNetworkManager networkManager,
                                                SPTDeviceData deviceData, SPTDeviceData savedDeviceData,
                                                String configName, String advertisingId,
                                                boolean hasAskedLocation) throws JSONException {
        // Callers cannot tell this null from a failed request.
        if (networkManager == null || deviceData == null) return null;
        SPTCmpStorageInterfaceImpl consents = new SPTCmpStorageInterfaceImpl();
        JSONObject body = new JSONObject();
        body.put("os", "Android");
        body.put("deviceModel", deviceData.getDeviceModel());
        body.put("systemVersion", deviceData.getSystemVersion());
        body.put("appVersion", deviceData.getAppVersion());
        body.put("sdkVersion", VersionManager.SDK_VERSION);
        body.put("bundleId", SPTJsonBuilder.bundleIdentifier(context));
        // org.json drops a key whose value is null, so a null advertisingId or configName leaves
        // that field out of the body.
        body.put("idfa", advertisingId);
        body.put("adTracking", deviceData.getIsAdTrackingEnabled());
        body.put("preferredLanguage", Locale.getDefault().toString());
        body.put("configName", configName);
        body.put("locationAsked", hasAskedLocation);
        SPTDataStore dataStore = new SPTDataStore(context);
        // True only when the stored status is always; locationStatus itself is sent on the next
        // line.
        body.put("locationAuthorized",
                dataStore.getLocationStatus().equals(SPTPermissionsManager.LocationStatus.always));
        body.put("locationStatus", dataStore.getLocationStatus());
        body.put("isCMP", dataStore.isCmp());
        body.put("sptConsent", SPTCmpStorage.getSinglespotConsent(context));
        body.put("mediaConsent", consents.getGeoMedia(context));
        body.put("dataConsent", consents.getGeoData(context));
        body.put("batteryLevel", SPTSharedPrefHelper.retrieveInt("battery_status", context));
        body.put("managerMode", SPTDataStore.getLocationRequestMode(context));
        body.put("cmpMode", SPTDataStore.getCmpMode(context));

        // Without saved device data the device is new and gets a POST; otherwise a PUT.
        SPTNetworkManager.HTTPRequestType type = savedDeviceData == null
                ? SPTNetworkManager.HTTPRequestType.PostDevice : SPTNetworkManager.HTTPRequestType.PutDevice;
        JSONObject answer = networkManager.requestWithTypeSync(context, type, body);
        // Consents are recorded as sent only when an answer arrives; after a failure the saved
        // values stay as they were, so the next comparison still sees the change.
        if (answer != null) {
            saveSentData(context, body);
        }
        return answer;
    }
}
