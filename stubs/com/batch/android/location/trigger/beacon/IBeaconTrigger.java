// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): a trigger on an iBeacon
// UUID, with an optional major and minor.
package com.batch.android.location.trigger.beacon;

public class IBeaconTrigger extends BeaconTrigger {

    private final String uuid;
    private final Short major;
    private final Short minor;

    public IBeaconTrigger(String id, String uuid, Short major, Short minor) {
        super(id);
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public Short getMajor() {
        return major;
    }

    public Short getMinor() {
        return minor;
    }
}
