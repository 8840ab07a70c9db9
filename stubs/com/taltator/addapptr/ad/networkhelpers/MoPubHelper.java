// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// Starts the MoPub SDK for an ad unit: the stand-in starts nothing (MoPub reaches no ad server here).
package com.taltator.addapptr.ad.networkhelpers;

import android.app.Activity;

public final class MoPubHelper {

    private MoPubHelper() {
    }

    public static void initialize(Activity activity, String adUnitId) {
    }
}
