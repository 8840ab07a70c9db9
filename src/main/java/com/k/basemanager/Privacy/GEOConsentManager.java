package com.k.basemanager.Privacy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the geo consents in the default SharedPreferences. A purpose is allowed when the
 * SDK's own flag ("com_k_allowGeoDataTracking" / "com_k_allowGeoMediaTracking") or the proximity
 * SDK's flag is true; the proximity SDK's flag is stored under the key named by
 * "SPTConsent_GeoData_Key" / "SPTConsent_GeoMedia_key" (default "SPTConsent_GeoData" /
 * "SPTConsent_GeoMedia").
 */
public class GEOConsentManager {

    public static final String TRACKING_GEODATA = "com_k_allowGeoDataTracking";
    public static final String TRACKING_GEOMEDIA = "com_k_allowGeoMediaTracking";
    private static final String SPT_GEODATA_KEY = "SPTConsent_GeoData_Key";
    private static final String SPT_GEOMEDIA_KEY = "SPTConsent_GeoMedia_key";
    private static final String SPT_GEODATA = "SPTConsent_GeoData";
    private static final String SPT_GEOMEDIA = "SPTConsent_GeoMedia";

    public GEOConsentManager(Context context) {
    }

    /** The keys whose changes are logged. */
    public List<String> ToObserve() {
        return Arrays.asList(TRACKING_GEODATA, TRACKING_GEOMEDIA, SPT_GEODATA_KEY, SPT_GEOMEDIA_KEY, SPT_GEODATA, SPT_GEOMEDIA);
    }

    /**
     * With includeSpt, the proximity SDK's flag counts too; otherwise only this SDK's own flag.
     */
    public boolean isGEOPurposeAllowed(SharedPreferences sp, GEOConsent.Purpose purpose, boolean includeSpt) {
        boolean own;
        String sptKey;
        if (purpose == GEOConsent.Purpose.GEODATA) {
            own = sp.getBoolean(TRACKING_GEODATA, false);
            sptKey = sp.getString(SPT_GEODATA_KEY, SPT_GEODATA);
        } else {
            own = sp.getBoolean(TRACKING_GEOMEDIA, false);
            sptKey = sp.getString(SPT_GEOMEDIA_KEY, SPT_GEOMEDIA);
        }
        if (own) {
            return true;
        }
        return includeSpt && sp.getBoolean(sptKey, false);
    }

    public void setKGeoDataConsent(SharedPreferences sp, boolean value) {
        sp.edit().putBoolean(TRACKING_GEODATA, value).apply();
    }

    public void setKGeoMediaConsent(SharedPreferences sp, boolean value) {
        sp.edit().putBoolean(TRACKING_GEOMEDIA, value).apply();
    }
}
