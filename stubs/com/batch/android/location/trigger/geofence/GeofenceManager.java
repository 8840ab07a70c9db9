// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the manager of the
// geofences that the SDK watches (it watches none here: refresh does nothing).
package com.batch.android.location.trigger.geofence;

import android.content.Context;
import android.location.Location;

public final class GeofenceManager {

    private static final GeofenceManager INSTANCE = new GeofenceManager();

    private GeofenceManager() {
    }

    public static GeofenceManager getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context, Location location) {
    }
}
