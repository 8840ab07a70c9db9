/*
 * Collects a consent popup's results and writes them to the storage interface. After initialize,
 * setConsentString and parseJSONPreferences only fill fields. buildPreferencesIfRequired then
 * writes those fields, and only in CMP mode. updateSPTConsent sets the data store's SPT consent
 * flag from the rule manager.
 */
package com.lorveria;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class with logic behind CMP popup results
 */
class SPTCmpFromPopupPreferencesUpdater {

    private static final String PURPOSES_KEY = "purposes";
    private static final String VENDORS_KEY = "vendors";

    /**
     * Maps each storage key to its consent flag, gathered from both purposes and vendors. It is
     * never cleared, so entries from earlier parse calls are written again.
     */
    private Map<String, Boolean> consentsByCustomKey = new HashMap<>();

    private SPTCMPDataStore dataStore;
    private SPTCmpStorageInterface cmpStorageInterface;

    private String consentString;
    private String consentsAndVendorsIncludingNonIAB;

    private SPTCmpFromPopupPreferencesUpdater(SPTCmpStorageInterface cmpStorageInterface, SPTCMPDataStore dataStore) {
        this.cmpStorageInterface = cmpStorageInterface;
        this.dataStore = dataStore;
    }

    static SPTCmpFromPopupPreferencesUpdater initialize(SPTCmpStorageInterface cmpStorageInterface, SPTCMPDataStore dataStore) {
        return new SPTCmpFromPopupPreferencesUpdater(cmpStorageInterface, dataStore);
    }

    /**
     * Write preferences modified by CMP
     *
     * @param context Context
     * @return {@link SPTCmpFromPopupPreferencesUpdater}
     */
    SPTCmpFromPopupPreferencesUpdater buildPreferencesIfRequired(Context context) {

        // Outside CMP mode nothing is written and null is returned instead of this, so a chained
        // call on the result needs a null check first.
        if (!dataStore.isCmp()) {
            return null;
        }

        // A null field means no value was supplied or parsing failed early; it is skipped, so this
        // call leaves the stored value alone.
        if (null != consentString) {
            cmpStorageInterface.setConsentString(consentString, context);
        }

        for (Map.Entry<String, Boolean> entry : consentsByCustomKey.entrySet()) {
            cmpStorageInterface.setBoolForKey(entry.getValue(), entry.getKey(), context);
        }

        if (null != consentsAndVendorsIncludingNonIAB) {
            cmpStorageInterface.setConsentsListIncludingNonIAB(consentsAndVendorsIncludingNonIAB, context);
        }

        return this;
    }

    /**
     * Store all preferences as JSON
     *
     * @param data String with preferences data
     * @return {@link SPTCmpFromPopupPreferencesUpdater}
     */
    SPTCmpFromPopupPreferencesUpdater parseJSONPreferences(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The raw text is kept before the arrays are read, so input lacking purposes or
            // vendors still stores the full list but adds no per-key flags.
            consentsAndVendorsIncludingNonIAB = jsonObject.toString();

            JSONArray list = jsonObject.getJSONArray(PURPOSES_KEY);
            JSONArray vendors = jsonObject.getJSONArray(VENDORS_KEY);

            // Items without storage_key are skipped. A keyed item lacking a boolean consent
            // throws, which ends both loops and keeps the entries put so far.
            for (int i = 0; i < list.length(); ++i) {
                JSONObject item = list.getJSONObject(i);
                if (item.has("storage_key")) {
                    String key = item.getString("storage_key");
                    consentsByCustomKey.put(key, item.getBoolean("consent"));
                }
            }

            // Vendors run after purposes, so a key in both ends with the vendor value: purposes
            // a=true then vendors a=false leaves a=false.
            for (int i = 0; i < vendors.length(); ++i) {
                JSONObject item = vendors.getJSONObject(i);
                if (item.has("storage_key")) {
                    String key = item.getString("storage_key");
                    consentsByCustomKey.put(key, item.getBoolean("consent"));
                }
            }

        } catch (JSONException err) {
            err.printStackTrace();
        }

        return this;
    }

    /**
     * Set consent string as nullable
     *
     * @param consentString Consent string
     * @return {@link SPTCmpFromPopupPreferencesUpdater}
     */
    SPTCmpFromPopupPreferencesUpdater setConsentString(String consentString) {
        this.consentString = consentString;
        return this;
    }

    /**
     * Update SPTConsent status
     *
     * @param context Context
     */
    void updateSPTConsent(Context context) {
        boolean consent = SPTCmpConsentRuleManager
                .initialize(cmpStorageInterface)
                .isConsentGivenToSingleSpot(context);
        dataStore.setSptConsent(consent);
    }

}
