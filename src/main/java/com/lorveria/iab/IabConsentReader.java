package com.lorveria.iab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorveria.SPTCmpStorage;
import com.lorveria.SPTConstants;

/**
 * Reads the IAB consent of the app's CMP where the IAB standard keeps it, in the app's default
 * preferences: the TCF v2 string (IABTCF_TCString, with IABTCF_gdprApplies), else the v1 string
 * (IABConsent_ConsentString, with IABConsent_SubjectToGDPR); and the SDK's own consents, which
 * stand in when there is no v2 string (the app gives them with LorveRia.setGeo*Consent).
 */
public class IabConsentReader {
    public static final String TCF_CONSENT_STRING = "IABTCF_TCString";
    public static final String TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
    public static final String TCF_VENDOR_CONSENTS = "IABTCF_VendorConsents";
    public static final String TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The v2 string, else the v1 string, else "". */
    public String readConsentString(Context context) {
        String tcString = prefs(context).getString(TCF_CONSENT_STRING, null);
        if (tcString != null && !tcString.isEmpty()) {
            return tcString;
        }
        return prefs(context).getString(SPTCmpStorage.CONSENT_STRING, "");
    }

    /**
     * A consent string is stored and GDPR is not known not to apply (IABTCF_gdprApplies 0, or v1
     * IABConsent_SubjectToGDPR "0").
     */
    public boolean hasValidConsent(Context context) {
        if (readConsentString(context).isEmpty()) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        int gdprApplies;
        try {
            gdprApplies = prefs.getInt(TCF_GDPR_APPLIES, -1);
        } catch (ClassCastException e) {
            gdprApplies = -1;
        }
        return gdprApplies != 0 && !"0".equals(prefs.getString(SPTCmpStorage.SUBJECT_TO_GDPR, null));
    }

    /** The SDK's own vendor consent (the app's answer, when no v2 string decides). */
    public boolean readFallbackFlag(Context context) {
        return prefs(context).getBoolean(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT, false);
    }

    /** The SDK's own geo-data consent, under its current key (the server may rename it). */
    public boolean readFallbackConsent(Context context) {
        return SPTCmpStorage.getSPTConsentGeoData(context, SPTCmpStorage.getSPTConsentGeoDataCustomKey(context));
    }

    /** A consent of the SDK's CMP under its storage key (a purpose stack: "stack" + IAB id). */
    public void setConsent(Boolean consent, String storageKey, Context context) {
        if (storageKey == null || storageKey.isEmpty() || consent == null) {
            return;
        }
        prefs(context).edit().putBoolean(storageKey, consent).apply();
    }
}
