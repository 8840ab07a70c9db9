package unnamed;

import java.util.Arrays;

/**
 * A HID message received from the box, read from its RUDP packet (see HidProtocol).
 */
public class HidMessage {
    private final byte[] body;

    public HidMessage(byte[] raw) {
        body = new RudpPacket(raw).getBody();
    }

    public int getDeviceId() {
        return body[1] & 0xFF;
    }

    public int getChannel() {
        return body[2] & 0xFF;
    }

    public byte[] getPayload() {
        return Arrays.copyOfRange(body, HidProtocol.HEADER, body.length);
    }
}
