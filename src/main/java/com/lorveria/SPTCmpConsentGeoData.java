/*
 * Maps the three geodata consent states to their string codes and back.
 */
package com.lorveria;

/**
 * Consent for processing geodata
 *
 *   values are * 1 * 0 * -1
 */

public enum SPTCmpConsentGeoData {
    ConsentGeoDataUnknown("-1"),
    ConsentGeoDataDisabled("0"),
    ConsentGeoDataEnabled("1");

    public final String value;

    SPTCmpConsentGeoData(String value){
        this.value = value;
    }

    /**
     * Linear search on the code: "1" gives ConsentGeoDataEnabled, while an unknown code or null
     * gives null.
     */
    public static SPTCmpConsentGeoData getValueForString(String value)
    {
        for (int i = 0; i < SPTCmpConsentGeoData.values().length; i++)
        {
            SPTCmpConsentGeoData type = SPTCmpConsentGeoData.values()[i];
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
