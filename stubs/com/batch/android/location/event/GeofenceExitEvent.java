// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the app's device
// left geofences.
package com.batch.android.location.event;

import android.location.Location;

import java.util.Set;

public class GeofenceExitEvent extends LocationEvent {


    public GeofenceExitEvent(Set<String> ids, Location location) {
        super(location);
    }
}
