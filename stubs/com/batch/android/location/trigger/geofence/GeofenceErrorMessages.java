// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the text of a
// geofencing error code.
package com.batch.android.location.trigger.geofence;

public final class GeofenceErrorMessages {

    private GeofenceErrorMessages() {
    }

    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case 1000:
                return "Geofence not available";
            case 1001:
                return "Too many geofences";
            case 1002:
                return "Too many pending intents";
            default:
                return "Unknown geofence error: " + errorCode;
        }
    }
}
