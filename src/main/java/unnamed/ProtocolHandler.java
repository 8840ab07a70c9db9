package unnamed;

/**
 * Tells the kind of a packet received from the box, with the help of the protocols carried in
 * its data packets.
 */
public interface ProtocolHandler {

    void register(HidProtocol protocol);

    MessageType classify(byte[] raw);
}
