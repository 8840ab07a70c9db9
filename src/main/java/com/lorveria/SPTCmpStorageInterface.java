package com.lorveria;

import android.content.Context;

/**
 * SPTCmpStorageInterface
 * Class to interface all the sdk actions to the internal CMP mechanism detailed in {@link SPTCmpStorage}
 * The goal is to be able to hook on the desired actions and return some custom values in interface implementations.
 */
public interface SPTCmpStorageInterface {

    /**
     * Retrieves the boolean value stored with the key <b>KEY</b>
     * @param KEY the key to get the value
     * @param context Android Context
     * @return boolean value
     */
    Boolean getBoolForKey(String KEY, Context context);

    /**
     * Stores a boolean with the key <b>KEY</b> in the store
     * @param value the boolean value to store
     * @param KEY the key for the value
     * @param context Android Context
     */
    void setBoolForKey(Boolean value, String KEY, Context context);

    /**
     * Get the consent string which correspond to the iab format
     * @param context Android Context
     * @return the consent string
     */
    String getConsentString(Context context);

    /**
     * Stores the consent string having the iab single spot format
     * @param consentString the consent string
     * @param context Android Context
     */
    void setConsentString(String consentString, Context context);

    /**
     * Sets whether the consent string is locked against further writes.
     * @param context Android Context
     * @param consentStringLocked Consent String locked value (true or false)
     */
    void setConsentStringLocked(Context context, boolean consentStringLocked);

    /**
     * Stores the list of vendor consents, which may go beyond the IAB list.
     * @param consents the list of consent
     * @param context Android Context
     */
    void setConsentsListIncludingNonIAB(String consents, Context context);

    /**
     * Allows to retrieve the value of the consents list which is under the iab format and the non IAB list.
     * @param context Android Context
     * @return the list of consents
     */
    String getConsentsListIncludingNonIAB(Context context);

    /**
     * In the default storage this is a string of '0' and '1' characters, where position N-1 holds
     * the consent for vendor N.
     */
    String getIabParsedVendors(Context context);

    /**
     * Same layout as the vendors string, indexed by purpose ID.
     */
    String getIabParsedPurposes(Context context);

    /**
     * This reads the SDK's own stored flag. The consent string variant instead checks vendor 435
     * in the parsed vendors string.
     */
    Boolean isConsentGivenForSingleSpot(Context context);

    Boolean isConsentGivenForSingleSpotInConsentString(Context context);

    Boolean getSinglespotConsent(Context context);

    void setSinglespotConsent(Boolean consent, Context context);

    /**
     * Modify the value of the geo data consent some actions may happen following this operation in order to send this data to the CMP API.
     * @param value the geo data consent
     * @param context Android Context
     */
    void setGeoData(Boolean value, Context context);

    /**
     * In the default storage this reads the value under the current custom geo data key, and is
     * false when it was never set.
     */
    Boolean getGeoData(Context context);

    /**
     * Sets the geo media value
     * Modify the value of the geo media consent some actions may happen following this operation in order to send this data to the CMP API.
     * @param value the geo media consent
     * @param context Android Context
     */
    void setGeoMedia(Boolean value, Context context);

    Boolean getGeoMedia(Context context);

    /**
     * The custom key names the preference that holds the geo consent. A null key is not stored.
     */
    void setCustomKeyGeoMedia(String customKeyGeoMedia, Context context);
    String getCustomKeyGeoMedia(Context context);

    void setCustomKeyGeoData(String customKeyGeoData, Context context);
    String getCustomKeyGeoData(Context context);

}
