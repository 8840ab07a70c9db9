// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): an event of its
// location features.
package com.batch.android.location.event;

import android.location.Location;

public abstract class LocationEvent {


    protected LocationEvent(Location location) {
    }
}
