package com.lorveria;

import android.content.Context;

/**
 *  This class is responsible to manage cmp consents (geoData / geoMedia)
 */
public class SPTCmpConsentRuleManager {
    public SPTCmpStorageInterface preferenceStore;

    public SPTCmpConsentRuleManager(SPTCmpStorageInterface preferenceStore)
    {
        this.preferenceStore = preferenceStore;
    }

    static public SPTCmpConsentRuleManager initialize(SPTCmpStorageInterface preferenceStore)
    {
        return new SPTCmpConsentRuleManager(preferenceStore);
    }

    /**
     * True if either stored consent is true or the DATA_TESTING config equals 1. Evaluation stops
     * at the first true term.
     */
    public boolean isConsentGivenToSingleSpot(Context context)
    {
        // returns true if geoData or geoMedia consent has been given, or in data testing mode
        return  preferenceStore.getGeoData(context) ||
                preferenceStore.getGeoMedia(context) ||
                SPTDeviceData.integerConfigValueForKey("DATA_TESTING") == 1;
    }

}
