// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its offline screens, whose
// content its server would send beforehand. None is held: offline mode is never available.
package com.quavovia.sdk;

import com.quavovia.reusable.Logger;

import java.util.Date;

public final class OfflineMode {

    private OfflineMode() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void launchScreen(String phoneNumber, String type, Date start, Date end, String calledNumber) {
        Logger.debug("OfflineMode.launchScreen " + type + " " + phoneNumber + ": no offline content");
    }
}
