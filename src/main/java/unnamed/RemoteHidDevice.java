package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote as a HID device of the Freebox player (v6): HidConnection declares it to the box,
 * and once the box grabs one of its channels, each key goes out as a press and a release of a
 * HID usage. The keys are looked up by the same names as the Freebox v5 HTTP remote's keys.
 */
public class RemoteHidDevice extends HidDevice {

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

    private final List<GrabListener> listeners = new CopyOnWriteArrayList<>();

    public RemoteHidDevice(int id, String name) {
        super(id, name);
    }

    public void addListener(GrabListener listener) {
        listeners.add(listener);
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
        if (key != null) {
            sendInput(new byte[]{(byte) (key.page >> 8), (byte) key.page, (byte) (key.usage >> 8), (byte) key.usage,
                    (byte) (pressed ? 1 : 0)});
        }
    }

    @Override
    public void setOpen(boolean open) {
        super.setOpen(open);
        for (GrabListener listener : listeners) {
            listener.onOpened();
        }
    }

    @Override
    public void setGrabbed(boolean grabbed, int channel, byte[] payload) {
        super.setGrabbed(grabbed, channel, payload);
        for (GrabListener listener : listeners) {
            listener.onGrabing(channel);
        }
    }

    @Override
    public void setReleased(boolean released, int channel) {
        super.setReleased(released, channel);
        for (GrabListener listener : listeners) {
            listener.onReleased(channel);
        }
    }

    @Override
    public void setClosed(boolean closed) {
        super.setClosed(closed);
        for (GrabListener listener : listeners) {
            listener.onClosed();
        }
    }
}
