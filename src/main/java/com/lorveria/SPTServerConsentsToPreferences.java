/*
 * Copies consent values from a server JSON response into local preference storage, and derives the
 * SingleSpot activation flag from that storage. parseJSONConsent fills the instance fields from
 * whichever keys are present and keeps earlier values for absent ones. updatePreferences then
 * writes the fields through mPreferenceStore: the consent string, geo flags and lock only when
 * mDataStore.isCmp() is true, and the per-purpose and per-vendor booleans from the consents list
 * in every case. updateSinglespotConsent asks the store rather than the parsed fields, so it
 * should run after updatePreferences for fresh values to count.
 */
package com.lorveria;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTServerConsentsToPreferences {

    public static final String JSON_GEO_MEDIA = "SPTConsent_GeoMedia";

    public static final String JSON_GEO_DATA = "SPTConsent_GeoData";

    public static final String JSON_CONSENTS_LIST = "consents_list";

    public String mConsentString = null;
    public boolean mGeoData = false;
    public boolean mGeoMedia = false;
    public boolean mConsentStringLocked = false;
    /**
     * Holds the consents_list object re-serialized to JSON text; while it is null,
     * updatePreferences writes no purpose or vendor keys.
     */
    public String mConsentList = null;

    public final SPTCmpStorageInterface mPreferenceStore;
    public final SPTCMPDataStore mDataStore;

    public SPTServerConsentsToPreferences(SPTCMPDataStore dataStore, SPTCmpStorageInterface storageInterface) {
        mDataStore = dataStore;
        mPreferenceStore = storageInterface;
    }

    public static SPTServerConsentsToPreferences initialize(SPTCMPDataStore dataStore, SPTCmpStorageInterface storageInterface) {
        return new SPTServerConsentsToPreferences(dataStore, storageInterface);
    }

    /**
     * Builds a rule manager over the same store, so it sees whatever updatePreferences has already
     * written.
     */
    private boolean isDataOrMediaConsentGiven(Context context) {
        return SPTCmpConsentRuleManager.initialize(mPreferenceStore).isConsentGivenToSingleSpot(context);
    }

    /**
     * The consent string and list are written only when non-null, so a response without them
     * leaves the stored values alone. The geo flags and the lock are always written, so their
     * false defaults overwrite stored values when the response lacked those keys.
     */
    private void updatePreferencesIfSingleSpotIsCMP(Context context) {
        if (mConsentString != null) {
            mPreferenceStore.setConsentString(mConsentString, context);
        }
        mPreferenceStore.setGeoData(mGeoData, context);
        mPreferenceStore.setGeoMedia(mGeoMedia, context);
        mPreferenceStore.setConsentStringLocked(context, mConsentStringLocked);

        if (mConsentList != null) {
            mPreferenceStore.setConsentsListIncludingNonIAB(mConsentList, context);
        }
    }

    /**
     * The first JSONException, for example a present key with a value of the wrong type, skips
     * every later key. Fields set before the failure keep their new values and later ones keep
     * their old values, so the order of the checks decides what survives. Returns this for
     * chaining.
     */
    public SPTServerConsentsToPreferences parseJSONConsent(JSONObject jsonObject) {
        try {
            if (jsonObject.has("IABConsent_ConsentString")) {
                mConsentString = jsonObject.getString("IABConsent_ConsentString");
            }
            if (jsonObject.has(JSON_GEO_DATA)) {
                mGeoData = jsonObject.getBoolean(JSON_GEO_DATA);
            }
            if (jsonObject.has(JSON_GEO_MEDIA)) {
                mGeoMedia = jsonObject.getBoolean(JSON_GEO_MEDIA);
            }
            if(jsonObject.has(JSON_CONSENTS_LIST)) {
                // getJSONObject needs an object here: an array or string under consents_list
                // throws, and the lock flag that follows is then left unparsed.
                mConsentList = jsonObject.getJSONObject(JSON_CONSENTS_LIST).toString();
            }
            if (jsonObject.has("iab_consent_string_locked")) {
                mConsentStringLocked = jsonObject.getBoolean("iab_consent_string_locked");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Runs even when isCmp() is false, because the purpose and vendor keys below are written
     * regardless of the CMP check.
     */
    public SPTServerConsentsToPreferences updatePreferences(Context context) {
        if (mDataStore.isCmp()) {
            updatePreferencesIfSingleSpotIsCMP(context);
        }
        try {
            if(mConsentList == null) {
                return  this;
            }
            // The list is re-parsed from the text stored by parseJSONConsent; malformed text ends
            // the method through the catch without writing anything further.
            JSONObject consentsList = new JSONObject(mConsentList);

            if (consentsList.has("purposes")) {
                JSONArray purposeArray = consentsList.getJSONArray("purposes");
                if (purposeArray != null) {
                    for (int i=0; i < purposeArray.length(); i++) {
                        JSONObject purpose = purposeArray.getJSONObject(i);
                        updatePurposeConsents(context, purpose);
                    }
                }
            }

            if (consentsList.has("vendors")) {
                JSONArray vendorsArray = consentsList.getJSONArray("vendors");
                if (vendorsArray != null) {
                    for (int i=0; i < vendorsArray.length(); i++) {
                        JSONObject vendor = vendorsArray.getJSONObject(i);
                        // Vendors that lack either key are skipped. optBoolean gives false for a
                        // consent value that is neither a boolean nor a boolean string. A
                        // non-object entry throws in getJSONObject and stops the rest of the
                        // vendor loop.
                        if(vendor.has("consent") && vendor.has("storage_key")) {
                            mPreferenceStore.setBoolForKey(vendor.optBoolean("consent"),
                                    vendor.getString("storage_key"), context);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Writes one purpose's consent under its storage_key, then recurses into mapped_purposes so
     * nested entries get their own keys. A failure inside a nested call is caught there, but a
     * non-object entry throws in this loop and stops the remaining siblings.
     */
    public void updatePurposeConsents(Context context, JSONObject purpose) {
        try {
            if(purpose.has("consent") && purpose.has("storage_key")) {
                mPreferenceStore.setBoolForKey(purpose.optBoolean("consent"),
                        purpose.getString("storage_key"), context);
            }
            // The isNull check lets an explicit JSON null mean "no mapped purposes" instead of
            // failing in getJSONArray.
            if (purpose.has("mapped_purposes") && !purpose.isNull("mapped_purposes")) {
                JSONArray mappedPurposesArray = purpose.getJSONArray("mapped_purposes");
                for (int i=0; i < mappedPurposesArray.length(); i++) {
                    updatePurposeConsents(context, mappedPurposesArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activation needs both the consent-string check and the data-or-media check. Because of
     * short-circuiting, the second check is not evaluated when the first is false.
     */
    public void updateSinglespotConsent(Context context) {
        boolean canActivateSinglespot = mPreferenceStore.isConsentGivenForSingleSpotInConsentString(context);

        canActivateSinglespot = canActivateSinglespot && isDataOrMediaConsentGiven(context);

        mDataStore.setSptConsent(canActivateSinglespot);
    }
}
