/*
 * Drives a set-top box as a remote HID device over a network connection, defaulting to port 24322.
 * Each key action goes straight to mHidDevice when it is ready; otherwise connexion opens the
 * connection on a background task and runs the action once the device reports that interface 2 or
 * 3 has been grabbed. connect creates a new device only after a disconnect, and disconnect
 * releases the device and stops the connection service, so a disconnected box must be connected
 * again before its next action.
 */
package elleria.section.remote.library.model;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.Keep;

import java.net.SocketException;
import java.net.UnknownHostException;

import elleria.library.model.gson.channel.ChannelLite;

import unnamed.BackgroundTask;
import unnamed.GrabListener;
import unnamed.HidConnection;
import unnamed.NsdLogger;
import unnamed.RemoteHidDevice;

/**
 * This class represents the FreeboxV6
 */
@Keep
public class FreeboxV6 extends BoxRemote {

    private RemoteHidDevice mHidDevice;

    /**
     * Construct a Freebox object
     *
     * @param name Name of box as display to users
     * @param host Host ip of box
     */
    public FreeboxV6(String name, String subName, String host) {
        super(name, subName, host);
        mPort = 24322;
        // The device object exists from construction, but it is not ready until connexion has
        // connected and an interface has been grabbed.
        mHidDevice = new RemoteHidDevice(
                3,
                "Telecommande Téléloisirs"
        );
    }

    public FreeboxV6(String name, String subName, String host, int port) {
        super(name, subName, host);
        mPort = port;
        mHidDevice = new RemoteHidDevice(
                3,
                "Telecommande Téléloisirs"
        );
    }

    /**
     * Port and other fields come from the parcel; the HID device is not parcelled and is always
     * created fresh here.
     */
    public FreeboxV6(Parcel in) {
        super(in);
        mHidDevice = new RemoteHidDevice(
                3,
                "Telecommande Téléloisirs"
        );
    }

    @Override
    public String getProvider() {
        return "free";
    }

    /**
     * Override of Parcelable
     */
    public static final Creator<FreeboxV6> CREATOR = new Creator<FreeboxV6>() {
        @Override
        public FreeboxV6 createFromParcel(Parcel in) {
            return new FreeboxV6(in);
        }

        @Override
        public FreeboxV6[] newArray(int size) {
            return new FreeboxV6[size];
        }
    };

    @Override
    public BoxType GetBoxType() {
        return BoxType.FreeboxV6;
    }


    private void connexion(Runnable onFinish) {
        // Host and port are copied when the call is made, so changes made while the task runs
        // don't affect this attempt.
        final String mHostTmp = this.mHost;
        final int mPortTmp = this.mPort;
        new BackgroundTask<Void, Void, Void>() {
            // Belongs to this task instance, so each connexion call runs its pending action at
            // most once, even if interface 2 and interface 3 are both grabbed.
            boolean executed = false;
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    HidConnection.connect(
                            mHostTmp,
                            mPortTmp,
                            () -> {
                                // Register listener for callback
                                mHidDevice.addListener(
                                        new GrabListener() {
                                            public void onOpened() {
                                            }
                                            public void onGrabing(int iface) {
                                                // Run the pending action only once, when interface 2 or 3 is grabbed
                                                if (iface == 2 || iface == 3) {
                                                    if (onFinish != null && !executed) {
                                                        onFinish.run();
                                                        executed = true;
                                                    }
                                                }
                                            }
                                            public void onReleased(int iface) {
                                            }
                                            public void onClosed() {
                                            }
                                        }
                                );
                                // Reading starts only after the listener is registered, so the
                                // first grab events reach it.
                                HidConnection.startRead(mHidDevice);
                            }
                    );
                } catch (SocketException | UnknownHostException e) {
                    // On a bad host or socket error the pending action never runs and the key is
                    // lost.
                    e.printStackTrace();
                }
                return null;
            }
        }.executeCompat();
    }

    @Override
    public void connect() {
        // Does nothing while already connected; after disconnect it swaps in a new device, which
        // is not ready until the next connexion.
        if (!mIsConnected) {
            mHidDevice = new RemoteHidDevice(
                    3,
                    "Télécommande Téléloisirs"
            );
            mIsConnected = true;
        }
    }

    @Override
    public void disconnect() {
        mIsConnected = false;
        HidConnection.release(mHidDevice);
        HidConnection.stopService();
    }

    @Override
    public void sendDataLongOnBox(Context context, String data) {
        // Only keypress event sent
        if (mHidDevice.isReady()) {
            sendDataOnBox(context, data);
        }
    }

    @Override
    public void sendDataOnBox(Context context, String data) {
        // The key lookup happens before the null check; a data string with no entry gives a null
        // key that is still passed on.
        final RemoteHidDevice.RemoteKey key = RemoteHidDevice.keys.get(data);
        if (mHidDevice == null) {
            return;
        }
        if (mHidDevice.isReady()) {
            mHidDevice.sendKey(key);
        } else {
            // The key is sent later from the listener callback, once the device is ready.
            connexion(() -> mHidDevice.sendKey(key));
        }
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("FreeboxV6 sendDataOnBox: data=").append(data);
        }
    }

    @Override
    public void sendLongDataStart(Context context, String data) {
        final RemoteHidDevice.RemoteKey key = RemoteHidDevice.keys.get(data);
        if (mHidDevice == null) {
            return;
        }
        if (mHidDevice.isReady()) {
            mHidDevice.pressKey(key);
        } else {
            connexion(() -> mHidDevice.pressKey(key));
        }
    }

    @Override
    public void sendLongDataStop(Context context, String data) {
        final RemoteHidDevice.RemoteKey key = RemoteHidDevice.keys.get(data);
        if (mHidDevice == null) {
            return;
        }
        // A release while not ready is dropped rather than queued, so a press queued by
        // sendLongDataStart can be released only after the connection is up.
        if (mHidDevice.isReady()) {
            mHidDevice.releaseKey(key);
        }
    }

    @Override
    public void setChannelOnBox(Context context, ChannelLite channel) {
        final String canal = String.valueOf(channel.getCanalForPackageId(7));
        // The whole channel number is sent as one string, for example "123", instead of digit by
        // digit.
        if (mHidDevice.isReady()) {
            mHidDevice.sendChannel(canal);
        } else {
            connexion(() -> mHidDevice.sendChannel(canal));
        }

        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("FreeboxV6 setChannelOnBox: canal=").append(canal);
        }
    }
}
