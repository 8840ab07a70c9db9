/*
 * Reads optional custom key names for the geo data and geo media consent flags from a JSON object
 * and hands them to an SPTCmpStorageInterface. Callers run extractCMPCustomKey first and then
 * updatePreferencesForCustomKey. Because extractCMPCustomKey returns the same instance, the calls
 * can be chained from initialize.
 */
package com.lorveria;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Reads the custom consent keys from a JSON object and stores them in the preference store.
 */
 public class SPTCustomKeyUpdater {


    /**
     * Null until a JSON object supplies the name; null names are skipped on update.
     */
    public String geoDataKey;
    public String geoMediaKey;
    public static final String JSON_GEO_DATA_KEY = "SPTConsent_GeoData_Key";
    public static final String JSON_GEO_MEDIA_KEY = "SPTConsent_GeoMedia_Key";
    public final SPTCmpStorageInterface preferenceStore ;

    public SPTCustomKeyUpdater(SPTCmpStorageInterface preferenceStore) {
        this.geoDataKey =null ;
        this.geoMediaKey =null ;
        this.preferenceStore = preferenceStore;
    }

    public static SPTCustomKeyUpdater initialize(SPTCmpStorageInterface preferenceStore){
        return new SPTCustomKeyUpdater(preferenceStore);
    }
    public SPTCustomKeyUpdater extractCMPCustomKey(JSONObject jsonObject) {
        /* {
            // other pairs ..

            "SPTConsent_GeoData_Key":"geo_data_key"
            "SPTConsent_GeoMedia_Key":"geo_media_key"

            // other pairs ..
        } */
        try {
            // Checked with has() so that getString cannot throw for a missing key; a name taken
            // from an earlier object is kept if a later one lacks it.
            if (jsonObject.has(JSON_GEO_DATA_KEY)) {
                geoDataKey = jsonObject.getString(JSON_GEO_DATA_KEY);
            }
            if (jsonObject.has(JSON_GEO_MEDIA_KEY)) {
                geoMediaKey = jsonObject.getString(JSON_GEO_MEDIA_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
    public void updatePreferencesForCustomKey(Context context) {
        // Only names found in the JSON are pushed, and each setter may also copy a true flag from
        // the default key to the new name.
        if (geoDataKey != null) {
            preferenceStore.setCustomKeyGeoData(geoDataKey,context) ;
        }
        if (geoMediaKey != null) {
            preferenceStore.setCustomKeyGeoMedia(geoMediaKey,context) ;
        }
    }

}
