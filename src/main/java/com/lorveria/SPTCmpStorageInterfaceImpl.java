/*
 * Default SPTCmpStorageInterface that forwards each call to the static SPTCmpStorage helpers and
 * adds a few rules on top. Consent string writes are refused while the lock flag is set. Both
 * consent setters record the SDK's previous consent before writing, so that
 * SPTCmpStorage.onPreferenceChange can detect a real change. Geo data and geo media values are
 * read and written under whatever custom key name is currently stored, and changing that name
 * carries a true flag over from the default key.
 */
package com.lorveria;

import android.content.Context;

 /**
 * SPTCmpStorageInterfaceImpl
 * Implements the CMP mechanism detailed in {@link SPTCmpStorage}
 */

public class SPTCmpStorageInterfaceImpl implements SPTCmpStorageInterface {

     @Override
     public Boolean getBoolForKey(String KEY, Context context) {
         return SPTCmpStorage.getBoolForKey(context,KEY);
     }

     @Override
     public String getConsentString(Context context) {
         return SPTCmpStorage.getConsentString(context);
     }

     @Override
     public String getConsentsListIncludingNonIAB(Context context) {
         return SPTCmpStorage.getSPTConsentsListIncludingNonIAB(context);
     }

     @Override
     public String getIabParsedVendors(Context context) {
         return SPTCmpStorage.getVendorsString(context);
     }

     @Override
     public String getIabParsedPurposes(Context context) {
         return SPTCmpStorage.getPurposesString(context);
     }

     @Override
     public Boolean isConsentGivenForSingleSpot(Context context) {
        return SPTCmpStorage.isConsentGivenForSingleSpot(context);
     }

     @Override
     public Boolean getSinglespotConsent(Context context){
        return SPTCmpStorage.getSinglespotConsent(context);
     }

     @Override
     public Boolean isConsentGivenForSingleSpotInConsentString(Context context) {
        return SPTCmpStorage.isConsentGivenForSingleSpotInConsentString(context);
     }

     @Override
     public void setBoolForKey(Boolean value, String KEY, Context context) {
        // A null Boolean is stored as false instead of being unboxed.
        boolean bool = false;
        if (value != null) {
            bool = value;
        }

        SPTCmpStorage.setBoolForKey(context, bool, KEY);
     }

     @Override
     public void setConsentString(String consentString, Context context) {
         // if locked, abort
         if (SPTCmpStorage.getConsentStringLocked(context)) {
             LogManager.internal("CmpStorageInterface", "Consent String wasn't saved because it was locked", LogManager.Level.DEBUG);
             // Returning here also skips the snapshot and the decoding below.
             return;
         }

        SPTCmpStorage.setConsentString(context, consentString);

        // The snapshot is of SPT_CONSENT, which this method does not change, so it is the value
        // onPreferenceChange later compares against.
        SPTCmpStorage.setPreviousConsentGivenToSingleSpot(context,isConsentGivenForSingleSpot(context));

        // Decodes with true, unlike the false passed when onPreferenceChange reacts to the same
        // key.
        new SPTCmpConsentStringDecoder(context).processConsentString(consentString, true);

     }

     @Override
     public void setConsentStringLocked(Context context, boolean consentStringLocked) {
         SPTCmpStorage.setConsentStringLocked(context, consentStringLocked);
     }

     @Override
     public void setConsentsListIncludingNonIAB(String consents, Context context) {
        SPTCmpStorage.setSPTConsentsListIncludingNonIAB(context, consents);
     }

     @Override
     public void setCustomKeyGeoData(String customKeyGeoData, Context context) {
         SPTCmpStorage.setSPTConsentGeoDataCustomKey(context, customKeyGeoData);
         // The null key reads the flag under the default CONSENT_GEO_DATA key, not under the
         // previous custom key. Only a true value is copied, so a false one leaves the new key at
         // its default of false.
         if (SPTCmpStorage.getSPTConsentGeoData(context, null)) {
            SPTCmpStorage.setSPTConsentGeoData(context, customKeyGeoData, true);
        }
     }
     @Override
     public String getCustomKeyGeoData(Context context) {
        return SPTCmpStorage.getSPTConsentGeoDataCustomKey(context);
     }

     @Override
     public void setCustomKeyGeoMedia(String customKeyGeoMedia, Context context) {
         SPTCmpStorage.setSPTConsentGeoMediaCustomKey(context, customKeyGeoMedia);
         // Same carry-over as for geo data, read from CONSENT_GEO_MEDIA.
         if (SPTCmpStorage.getSPTConsentGeoMedia(context, null)) {
           SPTCmpStorage.setSPTConsentGeoMedia(context, customKeyGeoMedia, true);
         }
     }

     @Override
     public String getCustomKeyGeoMedia(Context context) {
         return SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context);

     }

     @Override
     public void setSinglespotConsent(Boolean consent, Context context) {
            // The previous value must be read before the new one is written; otherwise the
            // snapshot would equal the new consent and onPreferenceChange would never see a
            // change.
            SPTCmpStorage.setPreviousConsentGivenToSingleSpot(context,isConsentGivenForSingleSpot(context));
            SPTCmpStorage.setSinglespotConsent(context, consent);
     }

     @Override
     public void setGeoData(Boolean value, Context context) {
          // Writes under the current custom key name, or under CONSENT_GEO_DATA when none is
          // stored.
          SPTCmpStorage.setSPTConsentGeoData(context,SPTCmpStorage.getSPTConsentGeoDataCustomKey(context),value);
     }

     @Override
     public Boolean getGeoData(Context context) {
         return SPTCmpStorage.getSPTConsentGeoData(context,SPTCmpStorage.getSPTConsentGeoDataCustomKey(context));
     }

     @Override
     public void setGeoMedia(Boolean value, Context context) {
          SPTCmpStorage.setSPTConsentGeoMedia(context,SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context),value);
     }

     @Override
     public Boolean getGeoMedia(Context context) {
         return SPTCmpStorage.getSPTConsentGeoMedia(context,SPTCmpStorage.getSPTConsentGeoMediaCustomKey(context));
     }
}
