/*
 * Decides whether to ask for location authorisation again, based on the request mode and the date
 * of the last request.
 */
package com.lorveria;

import java.util.Date;

public class LocAuthorisationTools {
    public static boolean shouldAskAuth(LorveRia.LocationRequestMode locationRequestMode, Date lastSentDate) {
        // With no date the epoch is used, so mode 0 measures elapsed time from 1970.
        if (lastSentDate == null) {
            lastSentDate = new Date(0);
        }
        // Matches on ordinal, so reordering LocationRequestMode changes the result; ordinal 1
        // always asks and the others never do.
        switch (locationRequestMode.ordinal()) {
            case 0:
                // ask again only once the request interval has elapsed
                Date currentDate = new Date();
                long recRequestInterval = currentDate.getTime() - lastSentDate.getTime();
                return recRequestInterval > SPTDeviceData.getRequestAttemptTimeInterval();
            case 1:
                return true;
            default:
                return false;
        }
    }
}
