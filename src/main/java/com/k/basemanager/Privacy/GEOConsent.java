package com.k.basemanager.Privacy;

/**
 * The SDK's own geo consents (outside IAB): geo data and geo media.
 */
public final class GEOConsent {

    private GEOConsent() {
    }

    public enum Purpose {
        GEODATA,
        GEOMEDIA
    }
}
