/*
 * Reads a consent state that another consent tool saved as a JSON string in the default shared
 * preferences, and turns it into one boolean for each geolocation purpose. getGeoDataConsent and
 * getGeoMediaConsent run the same steps on different purpose keys. The purpose must be present and
 * non-null, its state must be true, and its vendors object must flag SPT_VENDOR_ID as true.
 * Missing or unparseable data gives false, and ForeignCmpManager stores both results.
 */
package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForeignCmpChandago {
    /**
     * Preference key whose value is a JSON object keyed by purpose name; each purpose holds a
     * boolean state and a vendors object mapping vendor ids to booleans.
     */
    public static final String SHARED_PREFERENCES_KEY = "appconsent_purposes_status";
    public static final String PURPOSE_GEOLOC_MEDIA_NAME = "GEOLOC_AD";
    public static final String PURPOSE_GEOLOC_DATA_NAME = "GEOLOC_MARKET";
    public static final String JSON_PURPOSE_STATE = "state";
    public static final String JSON_PURPOSE_VENDORS = "vendors";
    public static final String SPT_VENDOR_ID = "435";

    public static boolean getGeoDataConsent(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // With nothing stored, the default empty string makes the JSONObject constructor
            // throw, so both passes fail and the method returns false.
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString(SHARED_PREFERENCES_KEY, ""));
            if (!jsonObject.isNull(PURPOSE_GEOLOC_DATA_NAME)) {
                jsonObject = jsonObject.getJSONObject(PURPOSE_GEOLOC_DATA_NAME);
                // getBoolean throws when state is missing or not a boolean (org.json also accepts
                // the strings "true" and "false"), which sends control to the catch; a false state
                // falls through to return false.
                if (jsonObject.getBoolean(JSON_PURPOSE_STATE)) {
                    // Both opt calls return null or false instead of throwing, so a missing
                    // vendors object or vendor entry means no consent; e.g. state true with
                    // vendors {SPT_VENDOR_ID: false} gives false.
                    return jsonObject.optJSONObject(JSON_PURPOSE_VENDORS) != null && jsonObject.optJSONObject(JSON_PURPOSE_VENDORS).optBoolean(SPT_VENDOR_ID);
                }
            }
        } catch (JSONException ignored) {
            // Fallback for any JSONException in the first pass: the purpose state alone decides.
            try {
                JSONObject jsonObject = new JSONObject(sharedPreferences.getString(SHARED_PREFERENCES_KEY, ""));
                if (!jsonObject.isNull(PURPOSE_GEOLOC_DATA_NAME)) {
                    jsonObject = jsonObject.getJSONObject(PURPOSE_GEOLOC_DATA_NAME);
                    return jsonObject.getBoolean(JSON_PURPOSE_STATE);
                }
            } catch (JSONException ignoredToo) {
            }
        }
        return false;
    }

    public static boolean getGeoMediaConsent(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString(SHARED_PREFERENCES_KEY, ""));
            // Same steps as getGeoDataConsent, applied to the GEOLOC_AD purpose.
            if (!jsonObject.isNull(PURPOSE_GEOLOC_MEDIA_NAME)) {
                jsonObject = jsonObject.getJSONObject(PURPOSE_GEOLOC_MEDIA_NAME);
                if (jsonObject.getBoolean(JSON_PURPOSE_STATE)) {
                    return jsonObject.optJSONObject(JSON_PURPOSE_VENDORS) != null && jsonObject.optJSONObject(JSON_PURPOSE_VENDORS).optBoolean(SPT_VENDOR_ID);
                }
            }
        } catch (JSONException ignored) {
            try {
                JSONObject jsonObject = new JSONObject(sharedPreferences.getString(SHARED_PREFERENCES_KEY, ""));
                if (!jsonObject.isNull(PURPOSE_GEOLOC_MEDIA_NAME)) {
                    jsonObject = jsonObject.getJSONObject(PURPOSE_GEOLOC_MEDIA_NAME);
                    return jsonObject.getBoolean(JSON_PURPOSE_STATE);
                }
            } catch (JSONException ignoredToo) {
            }
        }
        return false;
    }
}
