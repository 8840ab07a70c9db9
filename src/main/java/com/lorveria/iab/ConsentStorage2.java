package com.lorveria.iab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorveria.SPTCmpStorage;
import com.lorveria.SPTConstants;

/**
 * Where the newer SDK keeps its consents, in the app's default preferences (the keys of the
 * older SPTCmpStorage, which this SDK version shares): the consent string it sets (IABTCF_TCString,
 * the IAB v2 key), the SDK's vendor flag (SPT_CONSENT), the vendor flag that follows the media
 * consent, the geo-data and geo-media flags under their current keys (the server may rename the
 * keys: SPTConsent_GeoData_Key / SPTConsent_GeoMedia_key hold them), the IAB geo-data flag, and
 * each consent of the consent page under its storage key.
 */
public class ConsentStorage2 {
    static final String VENDOR_FLAG = "SPTConsent_Vendor";
    static final String IAB_GEO_FLAG = "SPTConsent_IAB_GeoData";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setConsentString(String consentString, Context context) {
        prefs(context).edit().putString(IabConsentReader.TCF_CONSENT_STRING, consentString).apply();
    }

    /** The consent string that the device reports (the IAB one, v2 else v1; "" without). */
    public String getIabConsentString(Context context) {
        return new IabConsentReader().readConsentString(context);
    }

    // The SDK's vendor consent

    public boolean readSinglespotFlag(Context context) {
        return prefs(context).getBoolean(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT, false);
    }

    /** The SDK may work for the user: its vendor flag is set. */
    public boolean readSinglespotAllowed(Context context) {
        return readSinglespotFlag(context);
    }

    public void setSinglespotFlag(boolean value, Context context) {
        prefs(context).edit().putBoolean(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT, value).apply();
    }

    public void setVendorFlag(boolean value, Context context) {
        prefs(context).edit().putBoolean(VENDOR_FLAG, value).apply();
    }

    // Geo data

    public boolean readGeoFlag(Context context) {
        return SPTCmpStorage.getSPTConsentGeoData(context, SPTCmpStorage.getSPTConsentGeoDataCustomKey(context));
    }

    public void setGeoFlag(boolean value, Context context) {
        SPTCmpStorage.setSPTConsentGeoData(context, SPTCmpStorage.getSPTConsentGeoDataCustomKey(context), value);
    }

    /** The key of the geo-data consent (from the server). */
    public void setGeoData(String key, Context context) {
        SPTCmpStorage.setSPTConsentGeoDataCustomKey(context, key);
    }

    public void setIabGeoFlag(boolean value, Context context) {
        prefs(context).edit().putBoolean(IAB_GEO_FLAG, value).apply();
    }

    // Geo media

    public boolean readMediaConsent(Context context) {
        return SPTCmpStorage.getSPTConsentGeoMedia(context, SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context));
    }

    public void setMediaFlag(boolean value, Context context) {
        SPTCmpStorage.setSPTConsentGeoMedia(context, SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context), value);
    }

    /** The key of the geo-media consent (from the server). */
    public void setGeoMedia(String key, Context context) {
        SPTCmpStorage.setSPTConsentGeoMediaCustomKey(context, key);
    }

    /** A consent of the consent page (purpose or vendor) under its storage key. */
    public void setConsent(Boolean consent, String storageKey, Context context) {
        new IabConsentReader().setConsent(consent, storageKey, context);
    }
}
