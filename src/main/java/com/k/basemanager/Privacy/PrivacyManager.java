/*
 * Tracks whether the user has given tracking consent, using both the app's own geo-data and
 * geo-media flags and the IAB consent values held in the default shared preferences. The
 * constructor loads every value once and registers the object as a preference listener.
 * onSharedPreferenceChanged then refreshes the cached values that the changed key feeds and
 * recomputes overall consent, posting a PrivacyEvent only when that result flips. Overall consent
 * is true if either geo flag is set; otherwise it needs a CMP present, the vendor bit and the
 * storage purpose bit. The class also writes both flags and the date the preferences were last
 * asked.
 */
package com.k.basemanager.Privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.k.basemanager.EventBus.PrivacyEvent;
import com.k.basemanager.Logger;

import com.google.common.eventbus.EventBus;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import com.k.basemanager.Privacy.TCFV1.Purpose;

public class PrivacyManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String IAB_CONSENT_STRING = "IABConsent_ConsentString";
    private static final String IAB_PARSED_PURPOSE = "IABConsent_ParsedPurposeConsents";
    private static final String IAB_PARSED_VENDOR = "IABConsent_ParsedVendorConsents";
    private static final String IAB_CMP_PRESENT = "IABConsent_CMPPresent";
    public static final String TRACKING_GEODATA="com_k_allowGeoDataTracking";
    public static final String TRACKING_GEOMEDIA="com_k_allowGeoMediaTracking";
    public static final String TRACKING_PREFERENCES_OPTIN_DATE="com_k_tracking_preferences_optin_date";
    /**
     * One-based position of this vendor's character in the parsed vendor string.
     */
    private static int KAIROS_IAB_VENDOR_ID = 569;

    protected EventBus mEventBus;
    protected Logger mLogger;
    /**
     * Names of the preferences holding the SPT geo consents; the names themselves come from
     * preferences, with fixed defaults.
     */
    private String mGeoMedia_key;
    private String mGeoData_key;
    protected SharedPreferences mSP;
    private boolean mIABCMPAvailable;
    private Optional mIABConsentString;
    private Optional mIABParsedPurposes;
    private Optional mIABParsedVendors;
    private boolean mGeoMedia;
    private boolean mGeoData;
    /**
     * Last computed overall consent, compared after each change so that events fire only on
     * transitions.
     */
    private boolean mHasConsent;
    public PrivacyManager(Context ctx, Logger logger, EventBus eventBus) {
        mSP = PreferenceManager.getDefaultSharedPreferences(ctx);
        mLogger = logger;
        mEventBus = eventBus;
        // The key names must be loaded before the geo flags below, because the SPT getters look up
        // these fields.
        mGeoMedia_key = getSPTGeoMediaConsentKey(mSP);
        mGeoData_key = getSPTGeoDataConsentKey(mSP);
        mIABCMPAvailable = hasCMPAvailable(mSP);
        mIABConsentString = getConsentString(mSP);
        mIABParsedPurposes = getParsedPurposes(mSP);
        mIABParsedVendors = getParsedVendors(mSP);
        mGeoMedia = getSPTGeoMediaConsent(mSP) || getGeoMediaConsent(mSP);
        mGeoData = getSPTGeoDataConsent(mSP) || getGeoDataConsent(mSP);
        // Must run after every field that hasConsent reads has been set.
        mHasConsent = hasConsent();
        // SharedPreferences keeps listeners weakly, so this object must stay referenced to keep
        // receiving changes.
        mSP.registerOnSharedPreferenceChangeListener(this);
    }

    private Optional getConsentString(SharedPreferences sp) {
        return Optional.ofNullable(sp.getString(IAB_CONSENT_STRING, null));
    }

    private boolean getGeoDataConsent(SharedPreferences sp) {
        return sp.getBoolean(TRACKING_GEODATA, false);
    }

    private boolean getGeoMediaConsent(SharedPreferences sp) {
        return sp.getBoolean(TRACKING_GEOMEDIA, false);
    }

    private Optional getParsedPurposes(SharedPreferences sp) {
        return Optional.ofNullable(sp.getString(IAB_PARSED_PURPOSE, null));
    }

    private Optional getParsedVendors(SharedPreferences sp) {
        return Optional.ofNullable(sp.getString(IAB_PARSED_VENDOR, null));
    }

    private boolean getSPTGeoDataConsent(SharedPreferences sp) {
        return sp.getBoolean(mGeoData_key, false);
    }

    private String getSPTGeoDataConsentKey(SharedPreferences sp) {
        return mSP.getString("SPTConsent_GeoData_Key", "SPTConsent_GeoData");
    }

    private boolean getSPTGeoMediaConsent(SharedPreferences sp) {
        return sp.getBoolean(mGeoMedia_key, false);
    }

    private String getSPTGeoMediaConsentKey(SharedPreferences sp) {
        return mSP.getString("SPTConsent_GeoMedia_key", "SPTConsent_GeoMedia");
    }

    private boolean hasCMPAvailable(SharedPreferences sp) {
        return sp.getBoolean(IAB_CMP_PRESENT, false);
    }

    /**
     * Checks the IAB parsed purpose consent bit for the given purpose.
     */
    private boolean isPurposeAllowed(Purpose purpose) {
        if (mIABParsedPurposes.isPresent()) {
            String parsedPurposes = (String) mIABParsedPurposes.get();

            // Ids are one-based: id 1 checks the first character. A string shorter than the id
            // means no consent; for example, "10" with id 3 gives false.
            if (parsedPurposes.length() < purpose.getId()) {
                return false;
            }

            // Only the character '1' grants consent; any other character counts as refused.
            return parsedPurposes.charAt(purpose.getId() - 1) == '1';
        }

        return false;
    }

    /**
     * Checks the IAB parsed vendor consent bit for the given vendor id.
     */
    private boolean isVendorAllowed(int vendorId) {
        if (mIABParsedVendors.isPresent()) {
            String parsedVendors = (String) mIABParsedVendors.get();

            // For the vendor constant 569, the string needs at least 569 characters, and the 569th
            // must be '1'.
            if (parsedVendors.length() < vendorId) {
                return false;
            }

            return parsedVendors.charAt(vendorId - 1) == '1';
        }

        return false;
    }

    /**
     * Get consent
     */
    public Optional getIABConsentString() {
        return mIABConsentString;
    }

    public boolean hasConsent() {
        // Either geo flag grants consent on its own, so the IAB checks are skipped.
        if (mGeoMedia || mGeoData ) return true;
        return mIABCMPAvailable && isVendorAllowed(KAIROS_IAB_VENDOR_ID) && isPurposeAllowed(Purpose.STORAGE_AND_ACCESS);
    }

    public boolean hasConsentGeoData() {
        return mGeoData;
    }

    public boolean hasConsentGeoMedia() {
        return mGeoMedia;
    }

    /**
     * SharedPreference change listener
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both spellings of the GeoMedia key preference are accepted
        if (key.equals("SPTConsent_GeoMedia_Key") || key.equals("SPTConsent_GeoMedia_key"))  {
            mGeoMedia_key = getSPTGeoMediaConsentKey(mSP);
        }
        if (key.equals("SPTConsent_GeoData_Key")) {
            mGeoData_key = getSPTGeoDataConsentKey(mSP);
        }
        // mGeoMedia combines both of its preferences, as in the constructor.
        if (key.equals(mGeoMedia_key)) {
            mGeoMedia = getSPTGeoMediaConsent(mSP) || getGeoMediaConsent(mSP);
            mLogger.d("Geomedia consent changed :" + mGeoMedia);
        }
        if (key.equals(mGeoData_key)) {
            mGeoData = getSPTGeoDataConsent(mSP) || getGeoDataConsent(mSP);
            mLogger.d("GeoData consent changed");
        }
        if (key.equals(IAB_CONSENT_STRING)) {
            mIABConsentString = getConsentString(mSP);
            mLogger.d("Consent string changed");
        }
        if (key.equals(IAB_PARSED_PURPOSE)) {
            mIABParsedPurposes = getParsedPurposes(mSP);
            mLogger.d("Consent string changed");
        }
        if (key.equals(IAB_PARSED_VENDOR)) {
            mIABParsedVendors = getParsedVendors(mSP);
            mLogger.d("Consent string changed");
        }

        // Recomputes the same combination as the constructor, so turning this flag off leaves
        // mGeoMedia true while the SPT flag is still set.
        if (key.equals(TRACKING_GEOMEDIA)) {
            mLogger.d("Geomedia Consent changed");
            mGeoMedia = getSPTGeoMediaConsent(mSP) || getGeoMediaConsent(sharedPreferences);
        }

        if (key.equals(TRACKING_GEODATA)) {
            mLogger.d("Geodata Consent changed");
            mGeoData = getSPTGeoDataConsent(mSP) || getGeoDataConsent(sharedPreferences);
        }
        // Post an event when the global consent state changes.
        boolean didGetConsent = this.hasConsent();
        if (mHasConsent != didGetConsent) {
            mLogger.d("Global Consent has changed to: " + didGetConsent);
            if (didGetConsent == true) {
                //new consent state
                mEventBus.post(new PrivacyEvent("yes"));
            } else {
                mEventBus.post(new PrivacyEvent());
            }
            mHasConsent = didGetConsent;
        }
    }

    public void setTrackingGeoDataEnabled(boolean value) {
        // apply writes asynchronously; the cached flag changes only when the listener sees this
        // key.
        mSP.edit().putBoolean(TRACKING_GEODATA, value).apply();
    }

    public void setTrackingGeoMediaEnabled(boolean value) {
        mSP.edit().putBoolean(TRACKING_GEOMEDIA, value).apply();
    }

    /**
     * Should we ask GeoData or GeoMedia tracking preference
     */
    public boolean shouldAskTrackingPreferences(long days) {
        long milliseconds = System.currentTimeMillis();
        // With no stored date the last date is 0. For example, with days = 30, now minus 0 far
        // exceeds 30 days, so the method returns true.
        long lastDate = mSP.getLong(TRACKING_PREFERENCES_OPTIN_DATE,0);
        // The comparison is strict, so exactly the given number of days elapsed still returns
        // false.
        return (milliseconds - lastDate) > TimeUnit.DAYS.toMillis(days);
    }

    /**
     * updated TrackingPreference date
     */
    public void updatedAskTrackingPreferences() {
        // Stores the current time, so shouldAskTrackingPreferences returns false until more than
        // the given number of days have passed.
        mSP.edit().putLong(TRACKING_PREFERENCES_OPTIN_DATE,System.currentTimeMillis()).apply();
    }
}
