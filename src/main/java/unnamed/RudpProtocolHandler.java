package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Classifies RUDP packets: the connection response by its command, a DATA packet by the first
 * registered protocol that knows its body.
 */
public class RudpProtocolHandler implements ProtocolHandler {

    private final List<HidProtocol> protocols = new ArrayList<>();

    @Override
    public void register(HidProtocol protocol) {
        protocols.add(protocol);
    }

    @Override
    public MessageType classify(byte[] raw) {
        RudpPacket packet = new RudpPacket(raw);
        if (packet.getType() == RudpPacket.CMD_CONN_RSP) {
            return MessageType.RUDP_CMD_CONN_RSP;
        }
        if (packet.getType() == RudpPacket.CMD_DATA) {
            for (HidProtocol protocol : protocols) {
                MessageType type = protocol.classify(packet.getBody());
                if (type != null) {
                    return type;
                }
            }
        }
        return MessageType.OTHER;
    }
}
