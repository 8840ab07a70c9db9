package unnamed;

import java.util.Arrays;

/**
 * A RUDP packet as it goes on the wire (see Packet): byte 0 the command, byte 1 the flags, bytes
 * 2-3 the ack number, bytes 4-5 the sequence number, then the body (a HID message for a DATA
 * packet). Missing bytes of a short packet read as zero.
 */
public class RudpPacket extends Packet {
    /** Keep-alive: carries an ack only. */
    static final byte CMD_NOOP = 0;
    static final byte CMD_CONN_REQ = 1;
    static final byte CMD_CONN_RSP = 2;
    /** Carries a message of a registered protocol (HidProtocol). */
    static final byte CMD_DATA = 3;

    private static final int HEADER_DATA = 4;

    public RudpPacket(byte[] raw) {
        type = raw.length > 0 ? raw[0] : CMD_NOOP;
        flags = raw.length > 1 ? raw[1] : 0;
        data = raw.length > 2 ? Arrays.copyOfRange(raw, 2, raw.length) : new byte[0];
    }

    /** A packet that the box must acknowledge. */
    RudpPacket(byte type, short sequenceNumber, byte[] body) {
        this.type = type;
        setFlag(FLAG_RELIABLE, true);
        data = new byte[HEADER_DATA + body.length];
        writeShort(2, sequenceNumber);
        System.arraycopy(body, 0, data, HEADER_DATA, body.length);
    }

    /** The number that the packet acknowledges, -1 if it acknowledges none. */
    public int getAckNumber() {
        return hasFlag(FLAG_ACK) ? readShort(0) : -1;
    }

    public short getSequenceNumber() {
        return readShort(2);
    }

    public boolean requiresAck() {
        return hasFlag(FLAG_RELIABLE);
    }

    public boolean isRetransmit() {
        return hasFlag(FLAG_RETRANSMIT);
    }

    public void setRetransmit(boolean retransmit) {
        setFlag(FLAG_RETRANSMIT, retransmit);
    }

    public byte[] getBody() {
        return data.length > HEADER_DATA ? Arrays.copyOfRange(data, HEADER_DATA, data.length) : new byte[0];
    }
}
