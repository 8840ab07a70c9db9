/*
 * Runs a reliable-UDP style event loop on its own thread. It drains raw packets from inQueue,
 * updates HID device state or connection status by message type, replies when the type asks for it
 * and clears acknowledged packets. Outgoing bytes go through send into outQueue, and send also
 * records packets that need an acknowledgement in pendingAcks. Each pass sends a keep-alive after
 * 5 seconds without sending and, at most once per second, resends unacknowledged packets older
 * than a second. The loop runs until the thread is interrupted.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class RudpEventLoop extends Thread {
    //RUDP Flow datastructures
    private final ConcurrentHashMap<Integer, TimedValue<RudpPacket>> pendingAcks = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<byte[]> inQueue;
    private final LinkedBlockingQueue<byte[]> outQueue;
    private final ProtocolHandler protocolHandler = new RudpProtocolHandler();
    private final HashMap<Integer, HidDevice> devices;
    /**
     * Updated by every send; the 5000 ms keep-alive check measures from it.
     */
    private long lastSendTime = System.currentTimeMillis();
    private long lastRetryCheck = System.currentTimeMillis();
    /**
     * Latest acknowledged number seen; the retry pass drops pending packets with lower sequence
     * numbers.
     */
    private int minAckedSeq = -1;

    public RudpEventLoop(LinkedBlockingQueue<byte[]> inQueue, LinkedBlockingQueue<byte[]> outQueue, HashMap<Integer, HidDevice> devices) {
        this.inQueue = inQueue;
        this.outQueue = outQueue;
        this.devices = devices;
        protocolHandler.register(new HidProtocol());
    }

    //Remove ack from pending list
    private void handleAck(RudpPacket msg) {
        // Only an ack that matches a pending packet updates minAckedSeq; unmatched acks are
        // ignored.
        if (pendingAcks.containsKey(new Integer(msg.getAckNumber()))) {
            pendingAcks.remove(new Integer(msg.getAckNumber()));
            minAckedSeq = msg.getAckNumber();
        }
    }

    //Sends a message to the peer
    public void send(byte[] message) {
        //Update the send time
        lastSendTime = System.currentTimeMillis();

        //Track messages that wait for an acknowledgement
        RudpPacket msg = new RudpPacket(message);

        // Only first transmissions that need an ack are tracked, and the stored packet is flagged
        // as a retransmit before it is kept.
        if (msg.requiresAck() && !msg.isRetransmit()) {
            msg.setRetransmit(true);
            pendingAcks.put(new Integer(msg.getSequenceNumber()), new TimedValue<>(msg, lastSendTime));
        }

        outQueue.add(message);
    }

    @Override
    public void run() {
        // Sequence number of the latest received packet, which the keep-alive reuses; it stays 0
        // until a packet arrives.
        short seq = 0;
        while (!isInterrupted()) {
            long current_time = System.currentTimeMillis();
            //If received a message
            if (!inQueue.isEmpty()) {
                byte[] raw_msg = inQueue.poll();

                if (raw_msg == null) continue;

                //Detect the kind of message - Message should come with a rudp header
                MessageType ucp_message = protocolHandler.classify(raw_msg);

                //Get the sequence number anyway
                RudpPacket msg = new RudpPacket(raw_msg);
                seq = msg.getSequenceNumber();

                if (ucp_message == MessageType.RUDP_CMD_CONN_RSP) {
                    //Connection response received
                    ConnectionMonitor.onConnectionResponse();
                }
                else if (ucp_message == MessageType.HID_DEVICE_OPEN) {
                    HidMessage ucp_msg = new HidMessage(raw_msg);

                    for (HidDevice dev : devices.values()) {
                        // Open confirmations apply only to devices that asked to be opened and
                        // whose id matches.
                        if (dev.isOpenRequested() && dev.getId() == ucp_msg.getDeviceId()) {
                            dev.setOpen(true);
                        }
                    }
                } else if (ucp_message == MessageType.HID_GRAB) {
                    HidMessage ucp_msg = new HidMessage(raw_msg);
                    for (HidDevice dev : devices.values()) {
                        if (dev.isGrabRequested() && dev.getId() == ucp_msg.getDeviceId()) {
                            dev.setGrabbed(true, ucp_msg.getChannel(), ucp_msg.getPayload());
                        }
                    }
                } else if (ucp_message == MessageType.HID_RELEASE) {
                    HidMessage ucp_msg = new HidMessage(raw_msg);

                    for (HidDevice dev : devices.values()) {
                        // Release and close apply to any device whose id matches, whether or not
                        // it requested it.
                        if (dev.getId() == ucp_msg.getDeviceId()) {
                            dev.setReleased(true, ucp_msg.getChannel());
                        }
                    }
                } else if (ucp_message == MessageType.HID_DEVICE_CLOSE) {
                    HidMessage ucp_msg = new HidMessage(raw_msg);

                    for (HidDevice dev : devices.values()) {
                        if (dev.getId() == ucp_msg.getDeviceId()) {
                            dev.setClosed(true);
                        }
                    }
                }

                //Send a reply to the peer when the message type asks for one
                if (ucp_message.needsReply(raw_msg)) {
                    send(ucp_message.buildReply(raw_msg));
                }

                //Remove from pending list
                handleAck(msg);
            }


            //Send RUDP keep alive
            if (current_time - lastSendTime > 5000) {
                ShortPayloadMessage keepalive = new ShortPayloadMessage(seq);
                send(keepalive.toBytes());
            }

            //Send retry messages, if any
            if (!pendingAcks.isEmpty()) {
                // at least 1s
                if ((current_time - lastRetryCheck) > 1000) {
                    lastRetryCheck = current_time;
                    for (TimedValue<RudpPacket> retry_msg : pendingAcks.values()) {
                        //If the ACK has been received, dont retry
                        if (retry_msg.getValue().getSequenceNumber() < minAckedSeq) {
                            pendingAcks.remove(new Integer(retry_msg.getValue().getSequenceNumber()));
                        } else {
                            //If time expired, retry
                            if ((current_time - retry_msg.getTime()) > 1000) {
                                send(retry_msg.getValue().toBytes());
                                retry_msg.setTime(current_time);
                            }
                        }
                    }
                }
            }
        }
    }
}
