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
        int gdprApplies = gdprApplies(prefs);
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

    /** The TCF v2 gdprApplies value (1, 0), or -1 when none or not an integer. */
    private static int gdprApplies(SharedPreferences prefs) {
        try {
            return prefs.getInt(TCF_GDPR_APPLIES, -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    /** Whether GDPR applies, as the CMP stored it (v2 key, else v1's); unknown when not stored. */
    public ConsentStorage.SubjectToGdpr getSubjectToGdpr(Context context) {
        SharedPreferences prefs = prefs(context);
        int gdprApplies = gdprApplies(prefs);
        if (gdprApplies == -1) {
            String v1 = prefs.getString(SPTCmpStorage.SUBJECT_TO_GDPR, null);
            gdprApplies = "1".equals(v1) ? 1 : "0".equals(v1) ? 0 : -1;
        }
        return gdprApplies == 1 ? ConsentStorage.SubjectToGdpr.CMPGDPREnabled
                : gdprApplies == 0 ? ConsentStorage.SubjectToGdpr.CMPGDPRDisabled
                : ConsentStorage.SubjectToGdpr.CMPGDPRUnknown;
    }

    /** The SDK, as the app's CMP, says whether GDPR applies (unknown: the key is removed). */
    public void setSubjectToGdpr(ConsentStorage.SubjectToGdpr subjectToGdpr, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (subjectToGdpr == ConsentStorage.SubjectToGdpr.CMPGDPREnabled) {
            editor.putInt(TCF_GDPR_APPLIES, 1);
        } else if (subjectToGdpr == ConsentStorage.SubjectToGdpr.CMPGDPRDisabled) {
            editor.putInt(TCF_GDPR_APPLIES, 0);
        } else {
            editor.remove(TCF_GDPR_APPLIES);
        }
        editor.apply();
    }

    public String getConsentString(Context context) {
        return readConsentString(context);
    }

    /** The app's consent to geolocated advertising (the SDK's geo-media flag). */
    public void setGeoMediaConsent(boolean consent, Context context) {
        new ConsentStorage2().setMediaFlag(consent, context);
    }

    /** The app's consent to the collection of location data (the SDK's geo-data flag). */
    public void setGeoDataConsent(boolean consent, Context context) {
        new ConsentStorage2().setGeoFlag(consent, context);
    }

    /** The CMP's purpose consents, a string of 0/1 from purpose 1 (v2 key, else v1's; "" without). */
    public String getParsedPurposeConsents(Context context) {
        String v2 = prefs(context).getString(TCF_PURPOSE_CONSENTS, null);
        return v2 != null ? v2 : SPTCmpStorage.getPurposesString(context);
    }

    /** The CMP's vendor consents, a string of 0/1 from vendor 1 (v2 key, else v1's; "" without). */
    public String getParsedVendorConsents(Context context) {
        String v2 = prefs(context).getString(TCF_VENDOR_CONSENTS, null);
        return v2 != null ? v2 : SPTCmpStorage.getVendorsString(context);
    }

    /** A custom purpose of the SDK's consent page, stored under its storage key. */
    public boolean isCustomPurposeConsentGiven(String purposeKey, Context context) {
        return readFlag(context, purposeKey);
    }

    /** A custom vendor of the SDK's consent page, stored under its storage key. */
    public boolean isCustomVendorConsentGiven(String vendor, Context context) {
        return readFlag(context, vendor);
    }

    /** A purpose stack of the SDK's consent page ("stack" + its IAB id, as CmpManager stores it). */
    public boolean isPurposeStackConsentGiven(int stackId, Context context) {
        return readFlag(context, "stack" + stackId);
    }

    private static boolean readFlag(Context context, String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        try {
            return prefs(context).getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
