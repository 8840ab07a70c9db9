/*
 * Picks the consent tool in use from the id that SPTCmpConsentStringDecoder parses. For the one
 * tool handled here (id "2"), it copies that tool's geolocation consents into
 * SPTCmpStorageInterfaceImpl.
 */
package com.lorveria;

import android.content.Context;

public class ForeignCmpManager {
    public static final String NO_CMP_ID = "-1";
    public static final String CHANDAGO_CMP_ID = "2";

    public void checkConsents(Context context) {
        String cmpId = getCmpId(context);
        if (cmpId.equals(NO_CMP_ID)) { return; }

        SPTCmpStorageInterfaceImpl cmpStorage = new SPTCmpStorageInterfaceImpl();

        // Any id other than NO_CMP_ID and CHANDAGO_CMP_ID falls through the switch, so nothing is
        // stored.
        switch (cmpId) {
            case CHANDAGO_CMP_ID:
                chandago(context, cmpStorage);
                break;
        }
    }

    private String getCmpId(Context context) {
        return String.valueOf(SPTCmpConsentStringDecoder.parseCmpId(context));
    }

    private void chandago(Context context, SPTCmpStorageInterfaceImpl cmpStorage) {
        boolean geoData = ForeignCmpChandago.getGeoDataConsent(context);
        boolean geoMedia = ForeignCmpChandago.getGeoMediaConsent(context);
        // The overall consent is true when either purpose is granted; e.g. data true and media
        // false gives true.
        cmpStorage.setSinglespotConsent(geoData || geoMedia, context);
        cmpStorage.setGeoData(geoData, context);
        cmpStorage.setGeoMedia(geoMedia, context);
    }
}
