package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A HID device that the remote declares to the box over its RUDP session (HidConnection): the box
 * opens it when asked, then grabs its channels at its request (it takes the device's input only on
 * a grabbed channel), releases them and closes it. The RUDP loop sets this state from the box's
 * messages.
 */
public class HidDevice {
    private final int id;
    private final String name;
    private volatile HidConnection.Session session;
    private volatile boolean openRequested;
    private volatile boolean grabRequested;
    /** The grabbed channels, the last grabbed last. */
    private final List<Integer> channels = new CopyOnWriteArrayList<>();

    public HidDevice(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOpenRequested() {
        return openRequested;
    }

    public boolean isGrabRequested() {
        return grabRequested;
    }

    /** The box takes the device's input: one of its channels is grabbed. */
    public boolean isReady() {
        return session != null && !channels.isEmpty();
    }

    /** The box has opened the device: it is asked to grab it. */
    public void setOpen(boolean open) {
        openRequested = false;
        if (open) {
            grabRequested = true;
            send(HidProtocol.GRAB, 0, new byte[0]);
        }
    }

    /** The box has grabbed the channel; the payload that comes with the grab is not used. */
    public void setGrabbed(boolean grabbed, int channel, byte[] payload) {
        channels.remove(Integer.valueOf(channel));
        if (grabbed) {
            channels.add(channel);
        }
    }

    public void setReleased(boolean released, int channel) {
        if (released) {
            channels.remove(Integer.valueOf(channel));
        }
    }

    public void setClosed(boolean closed) {
        if (closed) {
            reset();
        }
    }

    private void reset() {
        grabRequested = false;
        channels.clear();
    }

    /** Joins the session (a new one starts with the device closed) and asks the box to open it once connected. */
    void attach(HidConnection.Session session) {
        reset();
        this.session = session;
        ConnectionMonitor.whenConnected(() -> {
            openRequested = true;
            send(HidProtocol.OPEN, 0, name.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Tells the box that the device leaves the session. */
    void close() {
        send(HidProtocol.CLOSE, 0, new byte[0]);
        reset();
        session = null;
    }

    /** Sends an input report on the last grabbed channel; nothing while none is grabbed. */
    protected void sendInput(byte[] report) {
        Integer[] grabbed = channels.toArray(new Integer[0]);
        if (grabbed.length > 0) {
            send(HidProtocol.INPUT, grabbed[grabbed.length - 1], report);
        }
    }

    private void send(byte command, int channel, byte[] payload) {
        HidConnection.Session current = session;
        if (current != null) {
            current.send(RudpPacket.CMD_DATA, HidProtocol.message(command, id, channel, payload));
        }
    }
}
