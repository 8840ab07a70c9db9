/*
 * Takes the server's consent reply and pulls the consent string, two geo flags and the consents
 * list into fields, then writes them to the storage interface. extractCMPInfoFromJSONConsent must
 * run before updatePreferences, which is the only step that writes. updateSinglespotConsent then
 * sets the data store's SPT consent flag. The string, geo flags and list are written only in CMP
 * mode, while per-key purpose and vendor flags from the list are written either way.
 */
package com.lorveria;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with logic behind CMP results received from the server
 */
class SPTCmpFromServerPreferencesUpdater {

    private static final String TAG = "SPTCmpFromServerPreferencesUpdater";

    private static final String JSON_IAB_CONSENT_STRING = "IABConsent_ConsentString";
    private static final String JSON_GEO_DATA = "SPTConsent_GeoData";
    private static final String JSON_GEO_MEDIA = "SPTConsent_GeoMedia";
    private static final String JSON_CONSENTS_LIST = "consents_list";

    private final SPTCMPDataStore dataStore;
    private String consentString = null;
    /**
     * Both default to false, so in CMP mode a reply without a geo key stores false.
     */
    private boolean geoData = false;
    private boolean geoMedia = false;
    private String consentListsAsString = null;

    private final SPTCmpStorageInterface preferenceStore;

    private SPTCmpFromServerPreferencesUpdater(SPTCMPDataStore dataStore, SPTCmpStorageInterface cmpStorageInterface) {
        this.dataStore = dataStore;
        this.preferenceStore = cmpStorageInterface;
    }

    static SPTCmpFromServerPreferencesUpdater initialize(SPTCMPDataStore dataStore, SPTCmpStorageInterface cmpStorageInterface) {
        return new SPTCmpFromServerPreferencesUpdater(dataStore, cmpStorageInterface);
    }

    private boolean isDataOrMediaConsentGiven(Context context) {
        SPTCmpConsentRuleManager rule = SPTCmpConsentRuleManager.initialize(preferenceStore);
        return rule.isConsentGivenToSingleSpot(context);
    }

    private void updatePreferencesIfSingleSpotIsCMP(Context context) {
        if (null != consentString) {
            preferenceStore.setConsentString(consentString, context);
        }
        preferenceStore.setGeoData(geoData, context);
        preferenceStore.setGeoMedia(geoMedia, context);

        if (null != consentListsAsString) {
            preferenceStore.setConsentsListIncludingNonIAB(consentListsAsString, context);
        }
    }

    SPTCmpFromServerPreferencesUpdater extractCMPInfoFromJSONConsent(JSONObject response) {
        try {
            // Each key is optional. A value of the wrong type throws, and fields set before it
            // keep their values because the exception is only logged.
            if (response.has(JSON_IAB_CONSENT_STRING)) {
                consentString = response.getString(JSON_IAB_CONSENT_STRING);
            }
            if (response.has(JSON_GEO_DATA)) {
                geoData = response.getBoolean(JSON_GEO_DATA);
            }
            if (response.has(JSON_GEO_MEDIA)) {
                geoMedia = response.getBoolean(JSON_GEO_MEDIA);
            }
            if (response.has(JSON_CONSENTS_LIST)) {
                // The list is kept as text and parsed again in updatePreferences.
                consentListsAsString = response.getJSONObject(JSON_CONSENTS_LIST).toString();
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return this;
    }

    SPTCmpFromServerPreferencesUpdater updatePreferences(Context context) {
        if (dataStore.isCmp()) {
            updatePreferencesIfSingleSpotIsCMP(context);
        }

        // This block runs whatever isCmp returns, so per-key flags are written even when the other
        // values are not.
        try {
            if (consentListsAsString != null) {
                JSONObject tempJSON = new JSONObject(consentListsAsString);
                if (tempJSON.has("purposes")) {
                    JSONArray array = tempJSON.getJSONArray("purposes");
                    if (array != null) {
                        for (int idx = 0; idx < array.length(); ++idx) {
                            JSONObject jsonItem = array.getJSONObject(idx);
                            // Items missing either key are skipped. optBoolean yields false for a
                            // consent value that is neither a boolean nor its text form, rather
                            // than throwing.
                            if (jsonItem.has("consent") && jsonItem.has("storage_key")) {
                                preferenceStore.setBoolForKey(jsonItem.optBoolean("consent"), jsonItem.getString("storage_key"), context);
                            }
                        }
                    }
                }

                // Vendors are written after purposes, so a storage key found in both keeps the
                // vendor value. A failure on any item ends all remaining writes.
                if (tempJSON.has("vendors")) {
                    JSONArray array = tempJSON.getJSONArray("vendors");
                    if (array != null) {
                        for (int idx = 0; idx < array.length(); ++idx) {
                            JSONObject jsonItem = array.getJSONObject(idx);
                            if (jsonItem.has("consent") && jsonItem.has("storage_key")) {
                                preferenceStore.setBoolForKey(jsonItem.optBoolean("consent"), jsonItem.getString("storage_key"), context);
                            }
                        }
                    }
                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return this;
    }

    /**
     * Update SPTConsent status
     *
     * @param context Context
     */
    void updateSinglespotConsent(Context context) {
        // Both checks must pass; if the consent string check fails, the rule manager is never
        // built or asked.
        boolean isConsentGiven = preferenceStore.isConsentGivenForSingleSpotInConsentString(context)
                && this.isDataOrMediaConsentGiven(context);
        dataStore.setSptConsent(isConsentGiven);
    }

}
