// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// the id of an iBeacon, read from a message of type "__i_beacon_id" (16 bytes of proximity UUID, then
// major and minor, 2 bytes each, big-endian).
package com.google.android.gms.nearby.messages;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class IBeaconId {

    private final UUID proximityUuid;
    private final short major;
    private final short minor;

    public IBeaconId(UUID proximityUuid, short major, short minor) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public static IBeaconId from(Message message) {
        ByteBuffer buffer = ByteBuffer.wrap(message.getContent());
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        return new IBeaconId(uuid, buffer.getShort(), buffer.getShort());
    }

    public UUID getProximityUuid() {
        return proximityUuid;
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }
}
