package com.lorveria.iab;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorveria.SPTCmpStorage;
import com.lorveria.SPTConstants;

/**
 * Tells ConsentsManager which consent changed, from the key of a changed default preference: the
 * consent string (the app's CMP wrote a new one), the IAB vendor/purpose consents it stored, the
 * SDK's vendor flag, the geo-media and geo-data consents (under their current keys), and whether
 * GDPR applies. Other keys are no consent's.
 */
public class PreferenceChangeHandler {

    public interface Listener {
        /** Whether GDPR applies changed. */
        void onPreferenceChanged(Context context);

        /** A new consent string. */
        void onVendorPurposeChanged(Context context);

        /** The SDK's vendor consent may have changed. */
        void onSinglespotChanged(Context context);

        /** The CMP stored its parsed vendor or purpose consents. */
        void onVendorPurposeStored(Context context);

        void onMediaConsentChanged(Context context, boolean newValue);

        void onGeoConsentChanged(Context context, boolean newValue);
    }

    public static void handlePreferenceChange(Context context, String key, Listener listener) {
        if (context == null || key == null || listener == null) {
            return;
        }
        if (key.equals(IabConsentReader.TCF_CONSENT_STRING) || key.equals(SPTCmpStorage.CONSENT_STRING)) {
            listener.onVendorPurposeChanged(context);
            listener.onSinglespotChanged(context);
        } else if (key.equals(IabConsentReader.TCF_VENDOR_CONSENTS) || key.equals(IabConsentReader.TCF_PURPOSE_CONSENTS)
                || key.equals(SPTCmpStorage.VENDORS) || key.equals(SPTCmpStorage.PURPOSES)) {
            listener.onVendorPurposeStored(context);
        } else if (key.equals(SPTConstants.PREFERENCES_KEY_SINGLESPOT_CONSENT)) {
            listener.onSinglespotChanged(context);
        } else if (key.equals(SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context))) {
            listener.onMediaConsentChanged(context, readBoolean(context, key));
        } else if (key.equals(SPTCmpStorage.getSPTConsentGeoDataCustomKey(context))) {
            listener.onGeoConsentChanged(context, readBoolean(context, key));
        } else if (key.equals(IabConsentReader.TCF_GDPR_APPLIES) || key.equals(SPTCmpStorage.SUBJECT_TO_GDPR)) {
            listener.onPreferenceChanged(context);
        }
    }

    private static boolean readBoolean(Context context, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
