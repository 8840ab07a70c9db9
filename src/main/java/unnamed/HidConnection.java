package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * The UDP session between the remote (a RemoteHidDevice) and the Freebox player's HID service
 * (found over NSD as "_hid._udp"). Messages are short ASCII datagrams: the remote says
 * "HELLO <interfaces> <name>" and "BYE", and sends "KEY <page> <usage> <1|0>"; the box answers
 * "OPEN", "GRAB <iface>", "RELEASE <iface>" and "CLOSE".
 */
public final class HidConnection {

    private static Session current;

    private HidConnection() {
    }

    static final class Session {
        final DatagramSocket socket;
        volatile Thread reader;

        Session(DatagramSocket socket) {
            this.socket = socket;
        }

        void send(String message) {
            byte[] data = message.getBytes(StandardCharsets.US_ASCII);
            try {
                socket.send(new DatagramPacket(data, data.length));
            } catch (IOException e) {
                if (NsdLogger.isLoggable()) {
                    e.printStackTrace();
                }
            }
        }

        void close() {
            Thread thread = reader;
            reader = null;
            socket.close();
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /**
     * Opens the session with the box at host:port (closing any previous one), then runs
     * onConnected on the calling thread.
     */
    public static void connect(String host, int port, Runnable onConnected)
            throws SocketException, UnknownHostException {
        InetAddress address = InetAddress.getByName(host);
        DatagramSocket socket = new DatagramSocket();
        socket.connect(address, port);
        synchronized (HidConnection.class) {
            if (current != null) {
                current.close();
            }
            current = new Session(socket);
        }
        if (onConnected != null) {
            onConnected.run();
        }
    }

    /**
     * Declares the device to the box and passes the box's messages to it until the session ends.
     */
    public static void startRead(final RemoteHidDevice device) {
        final Session session;
        synchronized (HidConnection.class) {
            session = current;
        }
        if (session == null) {
            return;
        }
        device.attach(session);
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (session.reader == Thread.currentThread() && !session.socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    session.socket.receive(packet);
                } catch (IOException e) {
                    break;
                }
                device.onMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
            }
        }, "HidConnection");
        reader.setDaemon(true);
        session.reader = reader;
        reader.start();
        session.send("HELLO " + device.getInterfaceCount() + " " + device.getName());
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
            session.send("BYE");
            device.detach();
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
