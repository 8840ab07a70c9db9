package unnamed;

/**
 * Events of a RemoteHidDevice's session with the box: the box opens the session, grabs and
 * releases the device's interfaces (it takes keys only while one is grabbed) and closes it.
 */
public interface GrabListener {

    void onOpened();

    void onGrabing(int iface);

    void onReleased(int iface);

    void onClosed();
}
