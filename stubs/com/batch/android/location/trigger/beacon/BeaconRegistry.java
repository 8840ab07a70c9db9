// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the beacon triggers
// that the SDK loaded (null until loaded) and whether the device can watch beacons.
package com.batch.android.location.trigger.beacon;

import android.content.Context;

import java.util.List;

public final class BeaconRegistry {

    public enum BeaconCompatibility {
        COMPATIBLE, INCOMPATIBLE
    }

    private static final BeaconRegistry INSTANCE = new BeaconRegistry();

    private List<BeaconTrigger> triggers;

    private BeaconRegistry() {
    }

    public static BeaconRegistry getInstance() {
        return INSTANCE;
    }

    /** Watching beacons needs Google Nearby, which the stand-in does not connect to. */
    public BeaconCompatibility getCompatibility(Context context) {
        return BeaconCompatibility.INCOMPATIBLE;
    }

    public synchronized List<BeaconTrigger> getTriggers() {
        return triggers;
    }

    public synchronized void setTriggers(List<BeaconTrigger> triggers) {
        this.triggers = triggers;
    }
}
