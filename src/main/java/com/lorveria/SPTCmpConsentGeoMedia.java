/*
 * Maps the three geomedia consent states to their string codes and back.
 */
package com.lorveria;

/**
 * Consent for geomedia
 *
 *   values are * 1 * 0 * -1
 */

public enum SPTCmpConsentGeoMedia {
    ConsentGeoMediaUnknown("-1"),
    ConsentGeoMediaDisabled("0"),
    ConsentGeoMediaEnabled("1");

    public final String value;

    SPTCmpConsentGeoMedia(String value){
        this.value = value;
    }

    /**
     * Linear search on the code: "0" gives ConsentGeoMediaDisabled, while an unknown code or null
     * gives null.
     */
    public static SPTCmpConsentGeoMedia getValueForString(String value)
    {
        for (int i = 0; i < SPTCmpConsentGeoMedia.values().length; i++)
        {
            SPTCmpConsentGeoMedia type = SPTCmpConsentGeoMedia.values()[i];
            if (type.getValue().equals(value))
            {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

}
