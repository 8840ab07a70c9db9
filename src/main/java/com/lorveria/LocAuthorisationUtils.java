package com.lorveria;

import java.util.Date;

public class LocAuthorisationUtils {

    public final static long requestExpiringTime = 500; //ms
    /**
     * Checks whether authorization should be asked based on the mode and the time
     * of the last location request.
     */
    public static boolean shouldAskAuth(LorveRia.Mode mode, Date locationRequestDate) {
        switch (mode) {
            case onDemand:
                return true;
            case serverBased:
                if(locationRequestDate == null) {
                    return false;
                }
                final Date now = new Date();
                long timeSinceRequest = (now.getTime() - locationRequestDate.getTime());
                return (timeSinceRequest <= requestExpiringTime);
        }
        return false;
    }
}
