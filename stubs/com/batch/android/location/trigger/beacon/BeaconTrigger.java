// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): a beacon trigger of the
// app's campaigns.
package com.batch.android.location.trigger.beacon;

public abstract class BeaconTrigger {

    private final String id;

    protected BeaconTrigger(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
