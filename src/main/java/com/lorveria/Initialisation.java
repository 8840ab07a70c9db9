/*
 * Works out whether stored consent choices must be sent again by comparing the current CMP
 * consents with the values sent last time. Earlier geo consents are stored as ints, where -1 means
 * never sent and 1 means granted. verifyConsentsNeedUpdate decodes the stored consent string and
 * reads the current geo flags. It then returns true if either geo flag differs from its last sent
 * value, or if the Singlespot consent has changed.
 */
package com.lorveria;

import android.content.Context;

public class Initialisation {

    public static final int NEVER_SET = -1;

    /**
     * Examples: true against 0 differs, true against 1 does not, and either value against -1
     * differs; any stored value other than 1 counts as not granted.
     */
    public static boolean consentsDiffer(boolean consentToGrant, int previousConsentGiven) {

        if (previousConsentGiven == NEVER_SET) {
            return true;
        }

        boolean previousConsentGivenBoolean = (previousConsentGiven == 1);

        return (consentToGrant != previousConsentGivenBoolean);

    }

    // Determines if we need to update the CMP consents
    public static boolean verifyConsentsNeedUpdate(Context context) {

        final int previousConsentGivenToGeoMedia = SPTCmpStorage.getPreviouslySentGeoMediaConsent(context);
        final int previousConsentGivenToGeoData = SPTCmpStorage.getPreviouslySentGeoDataConsent(context);

        SPTCmpStorageInterfaceImpl preferenceStore= new SPTCmpStorageInterfaceImpl();
        String consentString = preferenceStore.getConsentString(context);

        new SPTCmpConsentStringDecoder(context).processConsentString(consentString, false);

        boolean shouldGiveConsentToGeoMedia = preferenceStore.getGeoMedia(context);
        boolean shouldGiveConsentToGeoData = preferenceStore.getGeoData(context);

        final boolean shouldUpdateConsentGeoMedia = consentsDiffer(shouldGiveConsentToGeoMedia, previousConsentGivenToGeoMedia);
        final boolean shouldUpdateConsentGeoData = consentsDiffer(shouldGiveConsentToGeoData, previousConsentGivenToGeoData);

        // Compared directly, without the never-sent rule that consentsDiffer applies to the geo
        // values.
        final boolean shouldUpdateSinglespotConsent =
                (SPTCmpStorage.getSinglespotConsent(context) !=
                SPTCmpStorage.getPreviousConsentGivenToSingleSpot(context));

        if (   shouldUpdateConsentGeoMedia
                || shouldUpdateConsentGeoData
                || shouldUpdateSinglespotConsent) {

            return true;
        }

        return false;
    }

}
