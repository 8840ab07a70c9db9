package unnamed;

/**
 * The HID messages that RUDP DATA packets carry: byte 0 the command, byte 1 the device id, byte 2
 * the channel (the device's interface), then the payload.
 * The remote sends OPEN (payload: the device's name in UTF-8), GRAB (asks the box to take the
 * device's keys), INPUT (a key: usage page and usage as big-endian shorts, then 1 pressed or 0
 * released) and CLOSE; the box answers OPEN, GRAB and RELEASE of a channel, and CLOSE.
 */
public class HidProtocol {
    static final byte OPEN = 1;
    static final byte CLOSE = 2;
    static final byte GRAB = 3;
    static final byte RELEASE = 4;
    static final byte INPUT = 5;

    static final int HEADER = 3;

    /** The kind of the HID message, null if it is none that the remote handles. */
    MessageType classify(byte[] body) {
        if (body.length < HEADER) {
            return null;
        }
        switch (body[0]) {
            case OPEN:
                return MessageType.HID_DEVICE_OPEN;
            case CLOSE:
                return MessageType.HID_DEVICE_CLOSE;
            case GRAB:
                return MessageType.HID_GRAB;
            case RELEASE:
                return MessageType.HID_RELEASE;
            default:
                return null;
        }
    }

    static byte[] message(byte command, int deviceId, int channel, byte[] payload) {
        byte[] body = new byte[HEADER + payload.length];
        body[0] = command;
        body[1] = (byte) deviceId;
        body[2] = (byte) channel;
        System.arraycopy(payload, 0, body, HEADER, payload.length);
        return body;
    }
}
