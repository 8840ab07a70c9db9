package com.lorveria;

import android.content.Context;

import com.lorveria.geodata.model.SPTVisit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys and values of the JSON bodies that the SDK posts.
 */
public class SPTJsonBuilder {
    /** Consent flags that each stored report and location carries. */
    public static final String KEY_GEO_DATA = "geoData";
    public static final String KEY_GEO_MEDIA = "geoMedia";

    /** The host application's package name, which the server knows the app by. */
    public static String bundleIdentifier(Context context) {
        return context.getPackageName();
    }

    /** A location record of the geo data: the device's advertising id, the fix and its speed. */
    public static JSONObject locationToJson(String advertisingId, SPTLocation location) {
        JSONObject json = new JSONObject();
        try {
            json.put("idfa", advertisingId);
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("speed", location.getSpeed());
            json.put("provider", location.getProvider());
            json.put("localDate", SPTNetworkUtils.formatSnowflakeDate(location.getTime()));
            json.put(KEY_GEO_DATA, location.getConsentGeoData());
            json.put(KEY_GEO_MEDIA, location.getConsentGeoMedia());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** A visit record of the geo data: the place, arrival and departure, the consents it was kept under. */
    public static JSONObject visitToJson(String advertisingId, SPTVisit visit) {
        JSONObject json = new JSONObject();
        try {
            json.put("idfa", advertisingId);
            json.put("latitude", visit.getLatitude());
            json.put("longitude", visit.getLongitude());
            json.put("arrivalDate", visit.getArrival() > 0 ? SPTNetworkUtils.formatSnowflakeDate(visit.getArrival()) : JSONObject.NULL);
            json.put("departureDate", visit.getDeparture() > 0 ? SPTNetworkUtils.formatSnowflakeDate(visit.getDeparture()) : JSONObject.NULL);
            json.put(KEY_GEO_DATA, visit.getConsentGeoData());
            json.put(KEY_GEO_MEDIA, visit.getConsentGeoMedia());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
