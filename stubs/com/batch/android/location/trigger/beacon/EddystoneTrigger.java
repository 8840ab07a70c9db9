// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): a trigger on an
// Eddystone namespace, with an optional instance.
package com.batch.android.location.trigger.beacon;

public class EddystoneTrigger extends BeaconTrigger {

    private final String namespace;
    private final String instanceId;

    public EddystoneTrigger(String id, String namespace, String instanceId) {
        super(id);
        this.namespace = namespace;
        this.instanceId = instanceId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
