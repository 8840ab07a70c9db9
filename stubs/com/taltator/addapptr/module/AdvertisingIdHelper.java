// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The device's advertising id, which the SDK reads from Play services' ad id: the stand-in gives
// none, tracking limited.
package com.taltator.addapptr.module;

public final class AdvertisingIdHelper {

    private AdvertisingIdHelper() {
    }

    public static String getGoogleAdvertisingIdString() {
        return null;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return true;
    }
}
