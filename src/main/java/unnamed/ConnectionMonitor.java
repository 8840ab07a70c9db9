package unnamed;

/**
 * Told by the RUDP loop when the box answers the connection request; runs what waits for it.
 */
public final class ConnectionMonitor {

    private static Runnable onConnected;

    private ConnectionMonitor() {
    }

    /** Runs the action at the next connection response (instead of one set before). */
    static synchronized void whenConnected(Runnable action) {
        onConnected = action;
    }

    public static void onConnectionResponse() {
        Runnable action;
        synchronized (ConnectionMonitor.class) {
            action = onConnected;
            onConnected = null;
        }
        if (action != null) {
            action.run();
        }
    }
}
