package com.lorveria;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder that collects consent-tool data and writes it to the preference store. Purposes are
 * written while parsing, but vendors and the consent string wait for buildPreferencesIfRequired.
 */
public class SPTCmpConsentsToPreferences {
    public SPTCmpStorageInterface mPreferenceStore; // To store consents
    public SPTCMPDataStore mDataStore; // To store the CMP subject status
    public String mConsentString; // The consent string
    public Map<String, Boolean> mConsentsByCustomKey = new HashMap<>(); // The vendor consents by storage key
    public String mConsentsAndVendorsIncludingNonIAB; // The whole parsed consents list

    public static final String PURPOSES_KEY = "purposes";
    public static final String VENDORS_KEY = "vendors";

    // Initialize the builder
    public static SPTCmpConsentsToPreferences initialize(SPTCmpStorageInterface preferenceStore, SPTCMPDataStore dataStore) {
        return new SPTCmpConsentsToPreferences(preferenceStore, dataStore);
    }

    public SPTCmpConsentsToPreferences(SPTCmpStorageInterface preferenceStore, SPTCMPDataStore dataStore) {
        this.mPreferenceStore = preferenceStore;
        this.mDataStore = dataStore;
    }

    // Parse consent tool data
    public SPTCmpConsentsToPreferences parseJSONPreferences(Context context, String jsonString) {
        try {
            JSONObject consents = new JSONObject(jsonString);
            // Set before the arrays are read, so the full JSON text is kept even when a key is
            // missing and the code below throws.
            mConsentsAndVendorsIncludingNonIAB = consents.toString();
            // Both arrays are fetched before any purpose is written. A missing or non-array
            // "vendors" therefore writes nothing at all.
            JSONArray purposes = consents.getJSONArray(PURPOSES_KEY);
            JSONArray vendors = consents.getJSONArray(VENDORS_KEY);

            // Writes the purposes consents
            for (int i = 0; i < purposes.length(); i++) {
                JSONObject purpose = purposes.getJSONObject(i);
                // Written to the store immediately, and does not depend on isCmp.
                updatePurposeConsents(context, purpose);
            }

            // Collects the vendors consents
            String vendorCustomKey;
            for (int i = 0; i < vendors.length(); i++) {
                JSONObject vendor = vendors.getJSONObject(i);

                // Vendors without storage_key are skipped, and a repeated key keeps the last
                // value. A missing "consent" throws and ends the loop, keeping earlier vendors.
                if (vendor.has("storage_key")) {
                    vendorCustomKey = vendor.getString("storage_key");
                    mConsentsByCustomKey.put(vendorCustomKey, vendor.getBoolean("consent"));
                }
            }
        } catch (JSONException e) {
            // Errors are only logged, and the builder is returned with whatever was collected.
            e.printStackTrace();
        }
        return this;
    }

    // Stores the consent of a purpose, then recurses into its mapped purposes
    private void updatePurposeConsents(Context context, JSONObject purpose) {
        try {
            if (purpose.has("consent") && purpose.has("storage_key")) {
                // optBoolean yields false for a value that is neither a boolean nor the string
                // "true".
                mPreferenceStore.setBoolForKey(purpose.optBoolean("consent"), purpose.getString("storage_key"), context);
            }

            if (purpose.has("mapped_purposes")) {
                // An explicit null list is allowed and skipped.
                if (!purpose.isNull("mapped_purposes")) {
                    JSONArray mappedPurposes = purpose.getJSONArray("mapped_purposes");

                    for (int i = 0; i < mappedPurposes.length(); i++) {
                        JSONObject mappedPurpose = mappedPurposes.getJSONObject(i);
                        // Depth-first with no depth limit. A child is written after its parent, so
                        // a shared storage_key ends with the deepest value.
                        updatePurposeConsents(context, mappedPurpose);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Store the consent string, the vendor consents and the consents list in the preference store
    public SPTCmpConsentsToPreferences buildPreferencesIfRequired(Context context) {
        // if the subject is not subject to the CMP, we return null
        if (!mDataStore.isCmp()) {
            // Returns null, not this, so any chained call after it throws NullPointerException.
            return null;
        }

        if (mConsentString != null) {
            mPreferenceStore.setConsentString(mConsentString, context);
        }

        // Uses the same keys as purposes, so a vendor sharing a purpose's storage_key overwrites
        // it here.
        for (Map.Entry<String, Boolean> entry : mConsentsByCustomKey.entrySet()) {
            mPreferenceStore.setBoolForKey(entry.getValue(), entry.getKey(), context);
        }

        if (mConsentsAndVendorsIncludingNonIAB != null) {
            mPreferenceStore.setConsentsListIncludingNonIAB(mConsentsAndVendorsIncludingNonIAB, context);
        }

        return this;
    }

    // Add consent string to the builder
    public SPTCmpConsentsToPreferences setConsentString(String consentString) {
        mConsentString = consentString;
        return this;
    }

    // Update the SPTConsent value
    public void updateSPTConsent(Context context) {
        // Built on mPreferenceStore rather than on the values collected in this builder.
        Boolean isConsentGivenToSingleSpot = SPTCmpConsentRuleManager
                .initialize(mPreferenceStore).isConsentGivenToSingleSpot(context);

        mDataStore.setSptConsent(isConsentGivenToSingleSpot);
    }
}
