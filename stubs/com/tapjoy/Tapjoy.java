// Stand-in for the Tapjoy SDK (com.tapjoy), which no registry serves. Its servers are not reached:
// connecting fails.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {

    private Tapjoy() {
    }

    public static void subjectToGDPR(boolean gdprApplies) {
    }

    public static void setUserConsent(String consent) {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        listener.onConnectFailure();
        return false;
    }
}
