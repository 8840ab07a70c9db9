/*
 * Reads two optional custom key names from a JSON object and writes whichever were found into a
 * storage interface. The expected order is initialize(store), then extractCMPCustomKey(json), then
 * updatePreferencesForCustomKey(context). Update writes only non-null fields, so without an
 * extraction first it writes nothing.
 */
package com.lorveria;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SPTCmpCustomKeyPreferencesUpdater {

    public static final String JSON_GEO_DATA_KEY = "SPTConsent_GeoData_Key";
    public static final String JSON_GEO_MEDIA_KEY = "SPTConsent_GeoMedia_Key";

    public String geoDataKey = null;
    public String geoMediaKey = null;

    public final SPTCmpStorageInterface preferenceStore;

    public SPTCmpCustomKeyPreferencesUpdater(SPTCmpStorageInterface preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    /**
     * Factory with the same effect as the constructor; it exists so the whole sequence can be
     * chained.
     */
    public static SPTCmpCustomKeyPreferencesUpdater initialize(SPTCmpStorageInterface preferenceStore) {
        return new SPTCmpCustomKeyPreferencesUpdater(preferenceStore);
    }
    /**
     * Parse the CMP custom key from the JSON object.
     */
    public SPTCmpCustomKeyPreferencesUpdater extractCMPCustomKey(JSONObject jsonObject) {

        try {
            // A missing key leaves its field unchanged, so a later extraction from partial JSON
            // keeps values read earlier.
            if (jsonObject.has(JSON_GEO_DATA_KEY)) {
                geoDataKey = jsonObject.getString(JSON_GEO_DATA_KEY);
            }
            if (jsonObject.has(JSON_GEO_MEDIA_KEY)) {
                geoMediaKey = jsonObject.getString(JSON_GEO_MEDIA_KEY);
            }
        } catch (JSONException e) {
            // The exception is only printed; a geo data key read before the failure stays set, and
            // the method still returns this.
            e.printStackTrace();
        }

        return this;
    }

    /*
    Set the custom keys in the preference store
     */
    public void updatePreferencesForCustomKey(Context context) {

        //Update storage with custom keys

        if (geoDataKey != null) {
            // Each key is written only if a value was found, so an absent key triggers no storage
            // call.
            preferenceStore.setCustomKeyGeoData(geoDataKey, context);
        }

        if (geoMediaKey != null) {
            preferenceStore.setCustomKeyGeoMedia(geoMediaKey, context);
        }
    }
}
