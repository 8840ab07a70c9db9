package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The RUDP session between the remote (a RemoteHidDevice) and the Freebox player's HID service
 * (found over NSD as "_hid._udp"): a UDP socket whose datagrams go through the queues of a
 * RudpEventLoop, which acknowledges, keeps alive and resends, and hands the box's HID messages to
 * the device.
 */
public final class HidConnection {

    private static Session current;

    private HidConnection() {
    }

    static final class Session {
        final DatagramSocket socket;
        final LinkedBlockingQueue<byte[]> inQueue = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<byte[]> outQueue = new LinkedBlockingQueue<>();
        final HashMap<Integer, HidDevice> devices = new HashMap<>();
        final RudpEventLoop loop = new RudpEventLoop(inQueue, outQueue, devices);
        final Thread sender = new Thread(this::sendQueued, "HidConnection-send");
        final Thread receiver = new Thread(this::receive, "HidConnection-receive");
        private short nextSequenceNumber;

        Session(DatagramSocket socket) {
            this.socket = socket;
            for (Thread thread : new Thread[]{loop, sender, receiver}) {
                thread.setDaemon(true);
            }
        }

        /** Sends a packet that the box acknowledges (the loop resends it until then). */
        void send(byte type, byte[] body) {
            short sequenceNumber;
            synchronized (this) {
                sequenceNumber = nextSequenceNumber++;
            }
            loop.send(new RudpPacket(type, sequenceNumber, body).toBytes());
        }

        private void sendQueued() {
            try {
                while (!socket.isClosed()) {
                    write(outQueue.take());
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        }

        private void write(byte[] data) {
            try {
                socket.send(new DatagramPacket(data, data.length));
            } catch (IOException e) {
                if (NsdLogger.isLoggable()) {
                    e.printStackTrace();
                }
            }
        }

        private void receive() {
            byte[] buffer = new byte[1500];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    break;
                }
                inQueue.add(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        }

        /** Stops the loop and the reading, sends what is still queued, then closes the socket. */
        void close() {
            loop.interrupt();
            sender.interrupt();
            byte[] data;
            while ((data = outQueue.poll()) != null) {
                write(data);
            }
            socket.close();
        }
    }

    /**
     * Opens the session with the box at host:port (closing any previous one) and asks for the
     * connection, then runs onConnected on the calling thread.
     */
    public static void connect(String host, int port, Runnable onConnected)
            throws SocketException, UnknownHostException {
        InetAddress address = InetAddress.getByName(host);
        DatagramSocket socket = new DatagramSocket();
        socket.connect(address, port);
        Session session = new Session(socket);
        synchronized (HidConnection.class) {
            if (current != null) {
                current.close();
            }
            current = session;
        }
        session.sender.start();
        session.send(RudpPacket.CMD_CONN_REQ, new byte[0]);
        if (onConnected != null) {
            onConnected.run();
        }
    }

    /**
     * Adds the device to the session and starts reading the box's packets: once the box answers
     * the connection, the device asks it to open it.
     */
    public static void startRead(RemoteHidDevice device) {
        final Session session;
        synchronized (HidConnection.class) {
            session = current;
        }
        if (session == null || session.loop.isAlive()) {
            return;
        }
        session.devices.put(device.getId(), device);
        device.attach(session);
        session.loop.start();
        session.receiver.start();
    }

    /**
     * Tells the box that the device leaves.
     */
    public static void release(RemoteHidDevice device) {
        Session session;
        synchronized (HidConnection.class) {
            session = current;
        }
        if (session != null && device != null) {
            device.close();
        }
    }

    public static void stopService() {
        synchronized (HidConnection.class) {
            if (current != null) {
                current.close();
                current = null;
            }
        }
    }
}
