/*
 * Works out the SDK's consent state from two sources: the IAB consent string, read through
 * IabConsentReader and decoded by ConsentStringDecoder, and flags kept in ConsentStorage2. A
 * manager built with a context caches four derived results and registers a default-preferences
 * listener. That listener routes each change through PreferenceChangeHandler to the handler from
 * createPreferenceHandler, which for most change kinds calls the ConsentChangeListener only when a
 * recomputed result differs from its cached one. Before that manager exists, getInstance returns a
 * placeholder whose setters record the app's choices in a static PreInitConsentValue.
 * applyPreInitValues later writes those choices to storage unless the CMP is enabled, then clears
 * them. The static helpers decode the consent string anew on every call.
 */
package com.lorveria.consents;

import android.content.Context;
import com.lorveria.SPTCmpStorage;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.lorveria.device.SdkConfigState;
import com.lorveria.helper.LogManager;
import com.lorveria.iab.ConsentStorage2;
import com.lorveria.iab.ConsentStringDecoder;
import com.lorveria.iab.IabConsentReader;
import com.lorveria.iab.PreferenceChangeHandler;
import com.lorveria.iab.models.ConsentData;
import com.lorveria.metadata.ConfigManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentsManager {
    /**
     * Static and overwritten by each full constructor; the preferences listener passes it to
     * PreferenceChangeHandler.
     */
    private static Context appContext;
    /**
     * Null until a setter or getPreInitValue creates it; applyPreInitValues sets it back to null.
     */
    private static PreInitConsentValue preInitValue;

    public PreferenceChangeHandler.Listener preferenceHandler;
    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly; a listener held
     * nowhere else could be collected and stop receiving changes.
     */
    private final PreferenceChangeListener preferenceListener = new PreferenceChangeListener();

    private final ConsentStorage2 consentStorage;
    private final ConsentChangeListener changeListener;
    /**
     * These four cached results are what the handler compares recomputed values against; each is
     * updated only when it changes.
     */
    private boolean vendorPurposeOk;
    private boolean singlespotOk;
    private boolean geoConsentOk;
    private boolean mediaConsentOk;
    /**
     * Null only in the pre-init placeholder; setSinglespotConsent relies on that to defer its
     * value.
     */
    private ConsentState consentState;

    /** The latest manager (each new one replaces it), or the pre-init one (getInstance). */
    private static ConsentsManager instance;

    public ConsentsManager(Context context, ConsentStorage2 storage, ConsentChangeListener changeListener) {
        appContext = context;
        this.consentStorage = storage;
        this.changeListener = changeListener;
        // Must be set before the listener is registered below, because the listener passes this
        // handler on for every change.
        this.preferenceHandler = createPreferenceHandler();
        this.vendorPurposeOk = isVendorPurposeOk(context);
        this.singlespotOk = isConsentGiven(context);
        this.geoConsentOk = isPurposeConsentOk(context);
        this.mediaConsentOk = storage.readMediaConsent(context);
        // Registered after the four cached values are computed, so the first change is compared
        // against real starting values.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this.preferenceListener);

        this.consentState = ConsentState.load(context);
        if (this.consentState == null) {
            // A newly created state is saved at once so that later loads find it.
            this.consentState = new ConsentState();
            this.consentState.save(context);
        }
        // Writes the singlespot flag from the current consent string on every construction.
        saveConsentState(context);
        // Replaces the pre-init placeholder. The static preInitValue it filled is kept for
        // applyPreInitValues.
        instance = this;
    }

    /**
     * Before the SDK's initialisation: a manager that only keeps the app's consents until a real
     * manager applies them (applyPreInitValues).
     */
    private ConsentsManager() {
        // No listener is registered and no handler is built here, so the null changeListener is
        // never reached through preference changes.
        this.consentStorage = new ConsentStorage2();
        this.changeListener = null;
    }

    /** The SDK's consents manager; before the SDK's initialisation, the one that keeps the app's consents. */
    public static synchronized ConsentsManager getInstance() {
        if (instance == null) {
            instance = new ConsentsManager();
        }
        return instance;
    }

    /** Kept for the SDK's initialisation (applyPreInitValues). */
    public void setGeoMediaConsent(boolean consent) {
        getPreInitValue().setMediaConsent(consent);
    }

    public void setGeoDataConsent(boolean consent) {
        getPreInitValue().setGeoConsent(consent);
    }

    /**
     * Like the other two setters, this only records Yes or No in the static PreInitConsentValue,
     * even when called on a full manager; storage changes only when applyPreInitValues runs.
     */
    public void setVendorConsent(boolean consent) {
        getPreInitValue().setSinglespotConsent(consent);
    }

    /**
     * These three static getters read stored flags through a new ConsentStorage2, so they work
     * without any manager.
     */
    public static boolean getGeoDataConsent(Context context) {
        return new ConsentStorage2().readGeoFlag(context);
    }

    public static boolean getGeoMediaConsent(Context context) {
        return new ConsentStorage2().readMediaConsent(context);
    }

    public static boolean getVendorConsent(Context context) {
        return new ConsentStorage2().readSinglespotFlag(context);
    }

    /** The consent string consents to this IAB vendor. */
    public static boolean isIabVendorConsentGiven(int vendorId, String consentString) {
        return isVendorAllowed(vendorId, consentString);
    }

    /** The vendor may work: consented, or under its legitimate interest. */
    public static boolean isIabVendorConsentGivenAlt(int vendorId, String consentString) {
        return isPurposeEnabled(vendorId, consentString);
    }

    /** The consent string consents to this IAB purpose. */
    public static boolean isIabPurposeConsentGiven(int purposeId, String consentString) {
        return isPurposeAllowed(purposeId, consentString);
    }

    /** The purpose is consented or disclosed under legitimate interest. */
    public static boolean isIabPurposeConsentGivenSecondary(int purposeId, String consentString) {
        return isConsentFlagSet(purposeId, consentString);
    }

    /** The purpose is consented and the publisher does not restrict the SDK (vendor 435) from it. */
    public static boolean isIabPurposeConsentGivenAlt(int purposeId, String consentString) {
        ConsentData consentData = ConsentStringDecoder.decode(consentString);
        return consentData.isPurposeAllowed(purposeId) && !consentData.isVendorPurposeAllowed(SPTCmpStorage.SINGLE_SPOT_IAB_ID, purposeId);
    }

    /**
     * Reads the stored consent string and passes the literal 435 as the id to isPurposeEnabled.
     */
    private static boolean isGeoConsentGiven(Context context) {
        IabConsentReader reader = new IabConsentReader();
        String ipbConsentString = reader.readConsentString(context);
        return isPurposeEnabled(435, ipbConsentString);
    }

    /**
     * For version 2 strings, consent flag 1 is also required. For example, a version 2 string that
     * passes the 435 check but lacks flag 1 gives false, while any other version gives the 435
     * result alone.
     */
    public static boolean isVendorPurposeOk(Context context) {
        IabConsentReader reader = new IabConsentReader();
        String ipabConsentString = reader.readConsentString(context);
        ConsentData consentData = ConsentStringDecoder.decode(ipabConsentString);
        boolean geoConsentGiven = isGeoConsentGiven(context);
        if (consentData.getVersion() == 2) {
            boolean flag1Set = consentData.isConsentFlagSet(1);
            return geoConsentGiven && flag1Set;
        }
        return geoConsentGiven;
    }

    private boolean isSinglespotAllowed(Context context) {
        IabConsentReader reader = new IabConsentReader();
        String ipbConsentString = reader.readConsentString(context);
        // Reads the stored string and asks only whether purpose 1 is allowed.
        return isPurposeAllowed(1, ipbConsentString);
    }

    public static boolean isPurposeAllowed(int id, String ipbConsentString) {
        ConsentData consentData = ConsentStringDecoder.decode(ipbConsentString);
        return consentData.isPurposeAllowed(id);
    }

    /**
     * For version 2, purpose 1 must be allowed, plus at least one of purposes 3, 4 and 7 with its
     * consent flag set and isVendorPurposeAllowed false for SINGLE_SPOT_IAB_ID. For example,
     * purpose 1 allowed and flag 4 set with that vendor check false gives true even if 3 and 7
     * fail. Any other version falls back to readFallbackFlag.
     */
    public static boolean isConsentGiven(Context context) {
        IabConsentReader reader = new IabConsentReader();
        String ipbConsentString = reader.readConsentString(context);
        ConsentData consentData = ConsentStringDecoder.decode(ipbConsentString);

        if (consentData.getVersion() == 2) {

            boolean purpose1Allowed = consentData.isPurposeAllowed(1);
            boolean flag3Set = consentData.isConsentFlagSet(3);
            boolean vendorPurpose3Allowed = consentData.isVendorPurposeAllowed(SPTCmpStorage.SINGLE_SPOT_IAB_ID, 3);
            boolean purpose3Ok = flag3Set && !vendorPurpose3Allowed;

            boolean flag4Set = consentData.isConsentFlagSet(4);
            boolean vendorPurpose4Allowed = consentData.isVendorPurposeAllowed(SPTCmpStorage.SINGLE_SPOT_IAB_ID, 4);
            boolean purpose4Ok = flag4Set && !vendorPurpose4Allowed;

            boolean flag7Set = consentData.isConsentFlagSet(7);
            boolean vendorPurpose7Allowed = consentData.isVendorPurposeAllowed(SPTCmpStorage.SINGLE_SPOT_IAB_ID, 7);
            boolean purpose7Ok = flag7Set && !vendorPurpose7Allowed;

            return purpose1Allowed && ( purpose3Ok || purpose4Ok || purpose7Ok);
        }
        return reader.readFallbackFlag(context);
    }

    private PreferenceChangeHandler.Listener createPreferenceHandler() {
        return new PreferenceChangeHandler.Listener() {
            @Override
            public void onPreferenceChanged(Context context) {
                // The only handler method that calls the listener unconditionally.
                changeListener.executeWhenPreferenceHasChanged(context);
            }
            @Override
            public void onVendorPurposeChanged(Context context) {
                boolean consentOk = isVendorPurposeOk(context);
                if(consentOk != vendorPurposeOk) {
                    // The listener runs before the cache is updated, so during the call
                    // vendorPurposeOk still holds the old value.
                    changeListener.executeWhenPreferenceHasChanged(context);
                    vendorPurposeOk = consentOk;
                }
            }
            @Override
            public void onSinglespotChanged(Context context) {
                boolean singlespotConsent = consentStorage.readSinglespotAllowed(context);
                // Needs both the stored "allowed" flag and purpose 1 in the consent string.
                boolean allowed = isSinglespotAllowed(context) && singlespotConsent;

                if (allowed != singlespotOk) {
                    changeListener.executeWhenPreferenceHasChanged(context);
                    singlespotOk = allowed;
                }
            }

            // On a change this writes the singlespot flag and updates vendorPurposeOk.
            // The listener is not called.
            @Override
            public void onVendorPurposeStored(Context context) {
                boolean consentOk = isVendorPurposeOk(context);
                if (consentOk != vendorPurposeOk) {
                    consentStorage.setSinglespotFlag(consentOk, context);
                    vendorPurposeOk = consentOk;
                }
            }

            @Override
            public void onMediaConsentChanged(Context context, boolean newValue) {
                boolean consentOk = isSinglespotAllowed(context) && newValue;
                if (consentOk != mediaConsentOk) {
                    // A change is also written to the stored vendor flag before the listener is
                    // told.
                    consentStorage.setVendorFlag(consentOk, context);
                    changeListener.executeWhenPreferenceHasChanged(context);
                    mediaConsentOk = consentOk;
                }
            }

            @Override
            public void onGeoConsentChanged(Context context, boolean newValue) {
                // Same rule as media consent, but nothing is written to storage.
                boolean consentOk = isSinglespotAllowed(context) && newValue;
                if (consentOk != geoConsentOk) {
                    changeListener.executeWhenPreferenceHasChanged(context);
                    geoConsentOk = consentOk;
                }
            }
        };
    }

    public boolean isConsentValid(Context context) {
        // With the DATA_TESTING config enabled, consent counts as valid without reading anything.
        if (ConfigManager.isEnabled("DATA_TESTING")) {
            LogManager.logIfDisplayEnabled("ConsentManager", "isConsentVendorAndPurposeOk : SPT_CONFIG_DATA_TESTING", LogManager.Level.DEBUG);
            return true;
        }

        boolean hasConsent = hasConsent(context);
        boolean vendorPurposeOk;

        // hasConsent and isVendorPurposeOk each read and decode the consent string on their own.
        vendorPurposeOk = isVendorPurposeOk(context);
        return hasConsent && vendorPurposeOk;
    }

    public static boolean isVendorAllowed(int vendorId, String ipbConsentString) {
        ConsentData consentData = ConsentStringDecoder.decode(ipbConsentString);
        return consentData.isVendorAllowed(vendorId);
    }

    public static boolean isPurposeConsentOk(Context context) {
        IabConsentReader reader = new IabConsentReader();
        String ipbConsentString = reader.readConsentString(context);
        ConsentData consentData = ConsentStringDecoder.decode(ipbConsentString);

        // A version 2 string is used only when hasValidConsent also holds; otherwise the fallback
        // consent read below decides.
        if (consentData.getVersion() == 2 && reader.hasValidConsent(context)) {

            boolean purpose1Allowed = consentData.isPurposeAllowed(1);
            boolean flag9Set = consentData.isConsentFlagSet(9);
            boolean vendorPurpose9Allowed = consentData.isVendorPurposeAllowed(SPTCmpStorage.SINGLE_SPOT_IAB_ID, 9);
            // Purpose 9 counts when its consent flag is set and isVendorPurposeAllowed is false
            // for SINGLE_SPOT_IAB_ID; purpose 1 must be allowed as well.
            boolean purpose9Ok = flag9Set && !vendorPurpose9Allowed;

            return purpose1Allowed && purpose9Ok;
        }

        return reader.readFallbackConsent(context);
    }
    public ConsentState getConsentState() {
        return this.consentState;
    }
    public void saveConsentState(Context context) {
        // Despite its name, this saves nothing from consentState; it stores isGeoConsentGiven's
        // result as the singlespot flag.
        this.consentStorage.setSinglespotFlag(isGeoConsentGiven(context), context);
    }


    public static boolean isFlagSet(int id, String consentString)  {
        ConsentData consentData = ConsentStringDecoder.decode(consentString);
        return consentData.isFlagSet(id);
    }

    public void setConsentString(String consent, Context context) {
        // A null or empty string is ignored, so the previously stored string stays in place.
        if (consent == null || consent.isEmpty()) {
            return;
        }

        consentStorage.setConsentString(consent, context);
        // Recomputes the singlespot flag after the new string has been stored.
        saveConsentState(context);
    }

    public void applyPreInitValues(Context context) {
        PreInitConsentValue preInitValue = ConsentsManager.preInitValue;
        if (preInitValue == null) {
            return;
        }

        // Each value is written only if it was set (not Unknown) and the CMP is disabled.
        // Singlespot goes through setSinglespotConsent, which also stamps the request date when
        // the stored flag changes.
        if (preInitValue.singlespotConsent != PreInitConsentValue.Value.Unknown && !SdkConfigState.isCmpEnabled(context)) {
            setSinglespotConsent(context, preInitValue.singlespotConsent == PreInitConsentValue.Value.Yes);
        }

        if (preInitValue.geoConsent != PreInitConsentValue.Value.Unknown && !SdkConfigState.isCmpEnabled(context)) {
            consentStorage.setGeoFlag(preInitValue.geoConsent == PreInitConsentValue.Value.Yes, context);
        }

        if (preInitValue.mediaConsent != PreInitConsentValue.Value.Unknown && !SdkConfigState.isCmpEnabled(context)) {
            consentStorage.setMediaFlag(preInitValue.mediaConsent == PreInitConsentValue.Value.Yes, context);
        }

        // Cleared on every path that gets here, so values recorded while the CMP is enabled are
        // dropped without being written.
        ConsentsManager.preInitValue = null;
    }

    public static boolean isPurposeEnabled(int id, String consentString) {
        ConsentData consentData = ConsentStringDecoder.decode(consentString);
        return consentData.isPurposeEnabled(id);
    }
    public void applyConsentJson(Context context, JSONObject json) {
        JSONObject consentObject = new JSONObject();
        // A missing "consent" key, or one that is not an object, leaves an empty object, and
        // nothing below is written.
        if (json.length() > 0 && json.has("consent")) {
            try {
                consentObject = json.getJSONObject("consent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String geoData = null;
        String geoMedia = null;
        Boolean isIabGeo = null;
        // The reads run in order, so a value that getBoolean rejects leaves isIabGeo null while
        // geoData and geoMedia keep what was already read.
        try {
            geoData = consentObject.has("SPTConsent_GeoData_Key") ? consentObject.getString("SPTConsent_GeoData_Key") : null;
            geoMedia = consentObject.has("SPTConsent_GeoMedia_Key") ? consentObject.getString("SPTConsent_GeoMedia_Key") : null;
            isIabGeo = consentObject.has("SPTConsent_IAB_GeoData") ? consentObject.getBoolean("SPTConsent_IAB_GeoData") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (geoData != null) {
            boolean isGeoConsentAllowed = consentStorage.readGeoFlag(context);
            consentStorage.setGeoData(geoData, context);
            // The geo flag is rewritten only when it already reads true, so this step never turns
            // it from false to true.
            if (isGeoConsentAllowed) {
                consentStorage.setGeoFlag(true, context);
            }
        }
        if (geoMedia != null) {
            boolean isSinglespotAllowed = consentStorage.readSinglespotAllowed(context);
            consentStorage.setGeoMedia(geoMedia, context);
            // The media flag is set to true only when the stored singlespot "allowed" flag is
            // true.
            if (isSinglespotAllowed) {
                consentStorage.setMediaFlag(true, context);
            }
        }
        if (isIabGeo != null) {
            consentStorage.setIabGeoFlag(isIabGeo, context);
        }
    }

    public ConsentStorage2 getConsentStorage() {
        return consentStorage;
    }

    public static boolean hasPreInitValues() {
        return preInitValue != null;
    }

    /**
     * Created on first use, so calling this alone makes hasPreInitValues return true.
     */
    public static PreInitConsentValue getPreInitValue() {
        if (preInitValue == null) {
            preInitValue = new PreInitConsentValue();
        }
        return preInitValue;
    }

    public static boolean isConsentFlagSet(int id, String consentString) {
        ConsentData consentData = ConsentStringDecoder.decode(consentString);
        return consentData.isConsentFlagSet(id);
    }
    public static boolean hasConsent(Context context) {
        // isPurposeConsentOk runs first; isConsentGiven runs only when it returns false.
        return isPurposeConsentOk(context) || isConsentGiven(context);
    }
    public void setSinglespotConsent(Context context, boolean consented) {
        if (context == null) {
            return;
        }
        // The pre-init placeholder has no consent state, so the value is deferred to
        // applyPreInitValues.
        if (this.consentState == null) {
            getPreInitValue().setSinglespotConsent(consented);
            return;
        }
        // Repeating the stored value does nothing. A real change writes the flag, sets the request
        // date to the current time in epoch milliseconds, and saves the state.
        if (this.consentStorage.readSinglespotFlag(context) != consented) {
            
            LogManager.logIfDisplayEnabled("ConsentManager", "CmpManager setSinglespotConsent", LogManager.Level.DEBUG);
            this.consentStorage.setSinglespotFlag(consented, context);
            consentState.setConsentRequestDate(new Date().getTime());
            consentState.save(context);
        }
    }

    /**
     * Three-valued so that "never set" (Unknown) can be told apart from an explicit No;
     * applyPreInitValues skips Unknown.
     */
    public static class PreInitConsentValue {
        Value mediaConsent;
        Value geoConsent;
        Value singlespotConsent;
        @Keep
        public enum Value {
            Unknown, No, Yes
        }

        public PreInitConsentValue() {
            mediaConsent = Value.Unknown;
            geoConsent = Value.Unknown;
            singlespotConsent = Value.Unknown;
        }

        public void setGeoConsent(boolean geoConsent) {
            this.geoConsent = geoConsent ? Value.Yes : Value.No;
        }

        public void setMediaConsent(boolean mediaConsent) {
            this.mediaConsent = mediaConsent ? Value.Yes : Value.No;
        }
        public void setSinglespotConsent(boolean singlespotConsent) {
            this.singlespotConsent = singlespotConsent ? Value.Yes : Value.No;
        }
    }

    /**
     * Logs each changed key and hands it to PreferenceChangeHandler with the static appContext and
     * this manager's handler.
     */
    private class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            LogManager.logIfDisplayEnabled("PREF LISTENER", "in class key : " + key, LogManager.Level.DEBUG);
            PreferenceChangeHandler.handlePreferenceChange(appContext,
                                                           key,
                                                           preferenceHandler);
        }
    }

    public interface ConsentChangeListener {
        void executeWhenPreferenceHasChanged(Context context);
    }
}
