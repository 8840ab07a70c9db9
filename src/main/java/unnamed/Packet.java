package unnamed;

/**
 * A RUDP packet to send to the box: its type (the command), its flags, then its data, which starts
 * with the acknowledged number (the payload of an ack) and this packet's sequence number (both
 * big-endian shorts); RudpPacket reads the same layout.
 */
public class Packet {
    /** The ack number is set: the packet acknowledges the peer's packets up to it. */
    static final int FLAG_ACK = 0x01;
    /** The peer must acknowledge the packet, or it is sent again. */
    static final int FLAG_RELIABLE = 0x02;
    /** The packet is a resend of one sent before. */
    static final int FLAG_RETRANSMIT = 0x04;

    protected byte type;
    protected byte flags;
    protected byte[] data = new byte[4];

    public Packet() {
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Sets or clears the ack flag. */
    public void setFlag(boolean ack) {
        setFlag(FLAG_ACK, ack);
    }

    protected void setFlag(int flag, boolean on) {
        flags = (byte) (on ? flags | flag : flags & ~flag);
    }

    protected boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** Writes the short at the start of the data: the acknowledged number. */
    public void setPayload(short payload) {
        writeShort(0, payload);
    }

    protected void writeShort(int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    protected short readShort(int offset) {
        return offset + 1 < data.length ? (short) ((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF)) : 0;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[2 + data.length];
        bytes[0] = type;
        bytes[1] = flags;
        System.arraycopy(data, 0, bytes, 2, data.length);
        return bytes;
    }
}
