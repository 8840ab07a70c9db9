// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The device's location for ad targeting: the stand-in tracks none.
package com.taltator.addapptr.module;

import android.location.Location;

public final class LocationUtils {

    private LocationUtils() {
    }

    public static boolean isGeoTrackingEnabled() {
        return false;
    }

    public static Location getLocation() {
        return null;
    }
}
