// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the device came near a
// beacon of the app's triggers (by the trigger's id).
package com.batch.android.location.event;

public class BeaconEnterEvent {

    private final String triggerId;

    public BeaconEnterEvent(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerId() {
        return triggerId;
    }
}
