// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// the UID of an Eddystone beacon, read from a message of type "__eddystone_uid" (10 bytes of namespace,
// then 6 bytes of instance), as lower-case hex.
package com.google.android.gms.nearby.messages;

public final class EddystoneUid {

    private final String namespace;
    private final String instance;

    public EddystoneUid(String namespace, String instance) {
        this.namespace = namespace;
        this.instance = instance;
    }

    public static EddystoneUid from(Message message) {
        String hex = hex(message.getContent());
        return new EddystoneUid(hex.substring(0, 20), hex.substring(20, 32));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstance() {
        return instance;
    }
}
