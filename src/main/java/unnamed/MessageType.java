package unnamed;

/**
 * The kinds of packet that the RUDP loop tells apart (ProtocolHandler.classify); OTHER is any
 * packet that changes no state, such as a keep-alive.
 */
public enum MessageType {
    OTHER,
    RUDP_CMD_CONN_RSP,
    HID_DEVICE_OPEN,
    HID_DEVICE_CLOSE,
    HID_GRAB,
    HID_RELEASE;

    /** A packet that the peer sent reliably is acknowledged. */
    public boolean needsReply(byte[] raw) {
        return new RudpPacket(raw).requiresAck();
    }

    /** The acknowledgement of the packet: a keep-alive carrying its sequence number. */
    public byte[] buildReply(byte[] raw) {
        return new ShortPayloadMessage(new RudpPacket(raw).getSequenceNumber()).toBytes();
    }
}
