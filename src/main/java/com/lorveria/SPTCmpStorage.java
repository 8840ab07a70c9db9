/*
 * Static helpers keep consent state in the app's default SharedPreferences: the IABConsent_
 * entries for the consent string, the parsed vendor and purpose bit strings, GDPR applicability
 * and CMP presence, plus the SDK's own consent, geo data and geo media flags. Reads return a fixed
 * default when a key is absent, and writes use apply(), which queues the write and does not commit
 * it before the call returns. The geo flags can live under custom key names, and those names are
 * stored under CONSENT_GEO_DATA_KEY and CONSENT_GEO_MEDIA_KEY. onPreferenceChange takes a changed
 * key and runs a callback when a watched value has moved.
 */
package com.lorveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPTCmpStorage {

    /**
     * These names match the IABConsent_ keys that the IAB consent framework uses to store CMP data
     * in default SharedPreferences.
     */
    public static final String CMP_PRESENT = "IABConsent_CMPPresent";
    public static final String CONSENT_STRING = "IABConsent_ConsentString";
    public static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    /**
     * Holds one '0' or '1' character per vendor, with vendor ID n at index n-1, which is how
     * isVendorConsentGivenForVendorId reads it.
     */
    public static final String VENDORS = "IABConsent_ParsedVendorConsents";
    /**
     * Same layout as VENDORS, one character per purpose, with purpose ID n at index n-1.
     */
    public static final String PURPOSES = "IABConsent_ParsedPurposeConsents";
    public static final String CONSENTS_LIST_INCLUDING_NON_IAB = "SPTConsents_list";

    /**
     * Default for the string getters when a key is absent, so they return a non-null string.
     */
    public static final String EMPTY_DEFAULT_STRING = "";

    /**
     * Snapshot of isConsentGivenForSingleSpot taken before the consent changes; onPreferenceChange
     * compares the current value against it so that it only fires on a real change.
     */
    public static final String PREVIOUS_SINGLE_SPOT_VENDOR_CONSENT = "SPTPreviousSingleSpotVendorConsent";

    /**
     * Stored as an int: -1 when never written, otherwise 1 or 0 from the matching setter.
     */
    public static final String PREVIOUS_GEO_DATA_CONSENT = "SPTPrevious_Geo_Data_Consent";
    public static final String PREVIOUS_GEO_MEDIA_CONSENT = "SPTPrevious_Geo_Media_Consent";
    /**
     * Default key for the geo data flag, used when no custom key name is stored or when a null or
     * empty key is passed to the getter.
     */
    public static final String CONSENT_GEO_DATA = "SPTConsent_GeoData";
    public static final String CONSENT_GEO_MEDIA = "SPTConsent_GeoMedia";

    /**
     * While true, SPTCmpStorageInterfaceImpl.setConsentString drops any new consent string.
     */
    public static final String CONSENT_STRING_LOCKED = "iab_consent_string_locked";

    /**
     * These two keys hold key names, not consent values: they store the preference key under which
     * the geo media or geo data flag is kept.
     */
    public static final String CONSENT_GEO_MEDIA_KEY = "SPTConsent_GeoMedia_key";
    public static final String CONSENT_GEO_DATA_KEY = "SPTConsent_GeoData_Key";

    // Vendor ID for SinglespotSDK is 435
    public static final int SINGLE_SPOT_IAB_ID = 435;

    // Consent
    public static Boolean getSinglespotConsent(Context context) {
        // default value is false
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT, false);
    }
    /**
     * Writes only the new value; SPTCmpStorageInterfaceImpl.setSinglespotConsent stores the
     * previous value first so that onPreferenceChange can compare the two.
     */
    public static void setSinglespotConsent(Context context, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT, value).apply();
    }

    /**
     * Reads the SPT_CONSENT flag, not the vendor bit string;
     * isConsentGivenForSingleSpotInConsentString reads the bit string.
     */
    public static boolean isConsentGivenForSingleSpot(Context context){
        return getSinglespotConsent(context);
    }


    //Consents
    public static String getConsentString(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CONSENT_STRING, EMPTY_DEFAULT_STRING);
    }

    /**
     * Stores the raw string only; decoding is done separately by SPTCmpConsentStringDecoder in
     * onPreferenceChange and in SPTCmpStorageInterfaceImpl.setConsentString.
     */
    public static void setConsentString(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONSENT_STRING, value).apply();
    }

    public static String getVendorsString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(VENDORS, EMPTY_DEFAULT_STRING);
    }

    public static void setVendorsString(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VENDORS, value).apply();
    }

    public static String getPurposesString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PURPOSES,EMPTY_DEFAULT_STRING);
    }

    public static void setPurposesString(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PURPOSES, value).apply();
    }

    public static boolean isConsentGivenForSingleSpotInConsentString(Context context) {
        // Reads vendor 435, which is character index 434 of the vendor string, and also returns
        // true whenever the DATA_TESTING override is on.
        return isVendorConsentGivenForVendorId(context, SINGLE_SPOT_IAB_ID);
    }

    public static boolean isPurposeConsentGivenForPurposeId(Context context, int purposeId) {
        String purposes = getPurposesString(context);
        // IDs are 1-based. With purposes "110", ID 2 reads index 1 and returns true, ID 3 reads
        // '0' and returns false, and ID 4 fails the length check and returns false without
        // indexing.
        return (purposes.length() >= purposeId) && (purposes.charAt(purposeId-1)=='1');
    }

    public static boolean isVendorConsentGivenForVendorId(Context context, int vendorId) {
        String vendors = getVendorsString(context);
        // && binds tighter than ||, so the result is true when the vendor bit is '1' or when the
        // config value DATA_TESTING equals 1. For example, an empty vendor string with
        // DATA_TESTING 1 still returns true.
        return (vendors.length() >= vendorId) && (vendors.charAt(vendorId-1)=='1')
                ||
               SPTDeviceData.integerConfigValueForKey("DATA_TESTING") == 1;
    }

    /**
     * Reads a boolean under any key and returns false when the key is absent.
     */
    public static boolean getBoolForKey(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBoolForKey(Context context, boolean value, String KEY) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY, value).apply();
    }

    public static String getSPTConsentsListIncludingNonIAB(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CONSENTS_LIST_INCLUDING_NON_IAB, EMPTY_DEFAULT_STRING);
    }

    public static void setSPTConsentsListIncludingNonIAB(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONSENTS_LIST_INCLUDING_NON_IAB, value).apply();
    }

    // CMP
    public static SPTCmpSubjectToGdpr getSubjectToGdpr(Context context){
        // An absent key falls back to "-1", which maps to CmpGdprUnknown; a stored string that
        // matches no enum value yields null.
        String gdprString = PreferenceManager.getDefaultSharedPreferences(context).getString(SUBJECT_TO_GDPR, SPTCmpSubjectToGdpr.CmpGdprUnknown.getValue());
        return SPTCmpSubjectToGdpr.getValueForString(gdprString);
    }

    public static void setSubjectToGdpr(Context context, SPTCmpSubjectToGdpr mode) {
        // Only Disabled and Enabled are written, as "0" and "1". For Unknown or null the value
        // stays null, and putString with null removes the key, so a later getSubjectToGdpr reads
        // the "-1" default and returns CmpGdprUnknown.
        String value = null;
        if ((mode == SPTCmpSubjectToGdpr.CmpGdprDisabled) || (mode == SPTCmpSubjectToGdpr.CmpGdprEnabled)) {
            value = mode.getValue();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SUBJECT_TO_GDPR, value).apply();
    }
    public static boolean getCmpPresentValue(Context context) {
        // Defaults to false when no CMP presence has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CMP_PRESENT, false);
    }
    public static void setCmpPresentValue(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CMP_PRESENT, value).apply();
    }

    // Consent 435
    public static boolean getPreviousConsentGivenToSingleSpot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREVIOUS_SINGLE_SPOT_VENDOR_CONSENT, false);
    }
    public static void setPreviousConsentGivenToSingleSpot(Context context, boolean consent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREVIOUS_SINGLE_SPOT_VENDOR_CONSENT, consent).apply();
    }

    // Geo Data
    public static Boolean getSPTConsentGeoData(Context context, String key) {
        // A null or empty key falls back to CONSENT_GEO_DATA. The setter below has no such
        // fallback and writes under whatever key it is given.
        if ((key == null) || key.equals("")) {
            key = CONSENT_GEO_DATA;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
    public static void setSPTConsentGeoData(Context context, String key, Boolean value) {
        // Callers pass the stored custom key name, taken from getSPTConsentGeoDataCustomKey.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
    public static void setSPTConsentGeoDataCustomKey(Context context, String key) {
        // A null name is ignored and the previous name is kept. An empty string is stored, and the
        // getter then falls back to CONSENT_GEO_DATA on read.
        if (key != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONSENT_GEO_DATA_KEY, key).apply();
        }
    }
    public static String getSPTConsentGeoDataCustomKey(Context context) {
        // With no custom name stored, the geo data flag lives under CONSENT_GEO_DATA itself.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CONSENT_GEO_DATA_KEY, CONSENT_GEO_DATA);
    }
    public static int getPreviouslySentGeoDataConsent(Context context) {
        // -1 means nothing was ever recorded, which keeps it apart from a recorded refusal (0).
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREVIOUS_GEO_DATA_CONSENT, -1);
    }
    public static void setPreviouslySentGeoDataConsent(Context context, boolean consent) {
        // true is stored as 1 and false as 0.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREVIOUS_GEO_DATA_CONSENT, consent?1:0).apply();
    }

    // Geo Media
    public static boolean getSPTConsentGeoMedia(Context context, String key) {
        // Uses the same null or empty fallback as the geo data getter, here to CONSENT_GEO_MEDIA.
        if ((key == null) || key.equals("")) {
            key = CONSENT_GEO_MEDIA;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
    public static void setSPTConsentGeoMedia(Context context, String key, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
    public static void setSPTConsentGeoMediaCustomKey(Context context, String key) {
        // A null name is ignored and the previous name is kept.
        if (key != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CONSENT_GEO_MEDIA_KEY, key).apply();
        }
    }
    public static String getSPTConsentGeoMediaCustomKey(Context context) {
        // With no custom name stored, the geo media flag lives under CONSENT_GEO_MEDIA itself.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CONSENT_GEO_MEDIA_KEY, CONSENT_GEO_MEDIA);
    }
    public static int getPreviouslySentGeoMediaConsent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREVIOUS_GEO_MEDIA_CONSENT, -1);
    }
    public static void setPreviouslySentGeoMediaConsent(Context context, boolean consent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREVIOUS_GEO_MEDIA_CONSENT, consent?1:0).apply();
    }

    //consent string lock
    public static boolean getConsentStringLocked(Context context) {
        // Defaults to unlocked until setConsentStringLocked stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CONSENT_STRING_LOCKED, false);
    }
    public static void setConsentStringLocked(Context context, boolean locked)  {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CONSENT_STRING_LOCKED, locked).apply();
    }


    /**
     * Callback run when a watched consent preference has changed
     */
    public interface CMPPreferenceOnChangeFunctor {
        void executeWhenPreferenceHasChanged();
    }

    /**
     * The changed key is tested against each watched key in turn, and each test is independent.
     * One change can therefore run the functor more than once if the key matches several checks,
     * for example when a custom flag name equals another watched key.
     */
    public static void onPreferenceChange(Context context, SharedPreferences sharedPreferences, String key, CMPPreferenceOnChangeFunctor functor) {

        // The functor runs only when the current consent differs from the snapshot in
        // PREVIOUS_SINGLE_SPOT_VENDOR_CONSENT. For example, a snapshot of false with SPT_CONSENT
        // now true fires it, while rewriting the same value does not.
        if (SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT.equals(key)) {
            if(isConsentGivenForSingleSpot(context) != SPTCmpStorage.getPreviousConsentGivenToSingleSpot(context)){
                functor.executeWhenPreferenceHasChanged();
            }
        }

        // Uses the same comparison as for SPT_CONSENT; isConsentGivenForSingleSpot reads
        // SPT_CONSENT, not the vendor bit.
        if (SPTCmpStorage.VENDORS.equals(key)) {
            if(isConsentGivenForSingleSpot(context) != SPTCmpStorage.getPreviousConsentGivenToSingleSpot(context)){
                functor.executeWhenPreferenceHasChanged();
            }
        }
        // A change to a stored custom key name always fires, without comparing any values.
        if (SPTCmpStorage.CONSENT_GEO_DATA_KEY.equals(key)) {
            functor.executeWhenPreferenceHasChanged();
        }
        if (SPTCmpStorage.CONSENT_GEO_MEDIA_KEY.equals(key)) {
            functor.executeWhenPreferenceHasChanged();
        }
        if (SPTCmpStorage.CONSENT_STRING.equals(key)) {
            // Decodes with false as the second argument, whereas
            // SPTCmpStorageInterfaceImpl.setConsentString passes true; decoding runs before the
            // functor.
            new SPTCmpConsentStringDecoder(context).processConsentString(SPTCmpStorage.getConsentString(context), false);
            functor.executeWhenPreferenceHasChanged();
        }

        // The geo media flag may live under a custom key, so its current name is looked up on
        // every call. With no custom name the name is CONSENT_GEO_MEDIA, so changes to the default
        // key fire as well.
        String customKeyGeoMedia = SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context);
        if (customKeyGeoMedia != null && customKeyGeoMedia.equals(key)) {
            functor.executeWhenPreferenceHasChanged();
        }
        // Same lookup as for geo media, which falls back to CONSENT_GEO_DATA.
        String customKeyGeoData = SPTCmpStorage.getSPTConsentGeoDataCustomKey(context);
        if (customKeyGeoData != null && customKeyGeoData.equals(key)) {
            functor.executeWhenPreferenceHasChanged();
        }
    }
}
