package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote as a HID device of the Freebox player (v6): HidConnection declares it to the box,
 * and once the box grabs one of its interfaces, each key goes out as a press and a release of a
 * HID usage. The keys are looked up by the same names as the Freebox v5 HTTP remote's keys.
 */
public class RemoteHidDevice {

    /** HID usage page of the consumer controls. */
    static final int PAGE_CONSUMER = 0x0C;
    /** HID usage page of the keyboard (the digits). */
    static final int PAGE_KEYBOARD = 0x07;

    public static final class RemoteKey {
        public final int page;
        public final int usage;

        RemoteKey(int page, int usage) {
            this.page = page;
            this.usage = usage;
        }

        @Override
        public String toString() {
            return page + ":" + usage;
        }
    }

    public static final Map<String, RemoteKey> keys;

    static {
        Map<String, RemoteKey> map = new HashMap<>();
        map.put("power", new RemoteKey(PAGE_CONSUMER, 0x30));
        map.put("red", new RemoteKey(PAGE_CONSUMER, 0x69));
        map.put("green", new RemoteKey(PAGE_CONSUMER, 0x6A));
        map.put("blue", new RemoteKey(PAGE_CONSUMER, 0x6B));
        map.put("yellow", new RemoteKey(PAGE_CONSUMER, 0x6C));
        map.put("up", new RemoteKey(PAGE_CONSUMER, 0x42));
        map.put("down", new RemoteKey(PAGE_CONSUMER, 0x43));
        map.put("left", new RemoteKey(PAGE_CONSUMER, 0x44));
        map.put("right", new RemoteKey(PAGE_CONSUMER, 0x45));
        map.put("ok", new RemoteKey(PAGE_CONSUMER, 0x41));
        map.put("info", new RemoteKey(PAGE_CONSUMER, 0x60));
        map.put("epg", new RemoteKey(PAGE_CONSUMER, 0x8D));
        map.put("list", new RemoteKey(PAGE_CONSUMER, 0x8D));
        map.put("tv", new RemoteKey(PAGE_CONSUMER, 0x89));
        map.put("media", new RemoteKey(PAGE_CONSUMER, 0x88));
        map.put("options", new RemoteKey(PAGE_CONSUMER, 0x40));
        map.put("home", new RemoteKey(PAGE_CONSUMER, 0x223));
        map.put("back", new RemoteKey(PAGE_CONSUMER, 0x224));
        map.put("swap", new RemoteKey(PAGE_CONSUMER, 0x83));
        map.put("mute", new RemoteKey(PAGE_CONSUMER, 0xE2));
        map.put("vol_inc", new RemoteKey(PAGE_CONSUMER, 0xE9));
        map.put("vol_dec", new RemoteKey(PAGE_CONSUMER, 0xEA));
        map.put("prgm_inc", new RemoteKey(PAGE_CONSUMER, 0x9C));
        map.put("prgm_dec", new RemoteKey(PAGE_CONSUMER, 0x9D));
        map.put("play", new RemoteKey(PAGE_CONSUMER, 0xCD));
        map.put("rec", new RemoteKey(PAGE_CONSUMER, 0xB2));
        map.put("fwd", new RemoteKey(PAGE_CONSUMER, 0xB3));
        map.put("bwd", new RemoteKey(PAGE_CONSUMER, 0xB4));
        map.put("next", new RemoteKey(PAGE_CONSUMER, 0xB5));
        map.put("prev", new RemoteKey(PAGE_CONSUMER, 0xB6));
        map.put("stop", new RemoteKey(PAGE_CONSUMER, 0xB7));
        // Keyboard usages 0x1E..0x26 are the digits 1 to 9, and 0x27 is 0.
        for (int digit = 1; digit <= 9; digit++) {
            map.put(String.valueOf(digit), new RemoteKey(PAGE_KEYBOARD, 0x1E + digit - 1));
        }
        map.put("0", new RemoteKey(PAGE_KEYBOARD, 0x27));
        keys = Collections.unmodifiableMap(map);
    }

    private final int interfaceCount;
    private final String name;
    private final List<GrabListener> listeners = new CopyOnWriteArrayList<>();
    private volatile HidConnection.Session session;
    private volatile boolean ready;

    public RemoteHidDevice(int interfaceCount, String name) {
        this.interfaceCount = interfaceCount;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getInterfaceCount() {
        return interfaceCount;
    }

    public void addListener(GrabListener listener) {
        listeners.add(listener);
    }

    /**
     * The box has grabbed one of this device's interfaces: keys sent now reach it.
     */
    public boolean isReady() {
        return ready && session != null;
    }

    public void sendKey(RemoteKey key) {
        if (key == null) {
            return;
        }
        pressKey(key);
        releaseKey(key);
    }

    public void pressKey(RemoteKey key) {
        send(key, true);
    }

    public void releaseKey(RemoteKey key) {
        send(key, false);
    }

    /**
     * Types the channel number digit by digit.
     */
    public void sendChannel(String channel) {
        for (char digit : channel.toCharArray()) {
            sendKey(keys.get(String.valueOf(digit)));
        }
    }

    private void send(RemoteKey key, boolean pressed) {
        HidConnection.Session current = session;
        if (key == null || current == null || !ready) {
            return;
        }
        current.send("KEY " + key.page + " " + key.usage + " " + (pressed ? 1 : 0));
    }

    void attach(HidConnection.Session session) {
        this.session = session;
    }

    void detach() {
        session = null;
        ready = false;
    }

    void onMessage(String message) {
        String[] parts = message.trim().split(" ");
        switch (parts[0]) {
            case "OPEN":
                for (GrabListener listener : listeners) {
                    listener.onOpened();
                }
                break;
            case "GRAB":
                ready = true;
                for (GrabListener listener : listeners) {
                    listener.onGrabing(parseIface(parts));
                }
                break;
            case "RELEASE":
                ready = false;
                for (GrabListener listener : listeners) {
                    listener.onReleased(parseIface(parts));
                }
                break;
            case "CLOSE":
                detach();
                for (GrabListener listener : listeners) {
                    listener.onClosed();
                }
                break;
            default:
                break;
        }
    }

    private static int parseIface(String[] parts) {
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
