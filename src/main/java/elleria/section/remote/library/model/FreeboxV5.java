/*
 * Drives a set-top box through HTTP GET requests to its remote-control page, putting the stored
 * code and the key in the query string. sendLongDataStart and sendLongDataStop work as a pair: the
 * start time they share in timeStart decides whether the release sends a normal or a long key
 * press. connect and disconnect only switch the connected flag.
 */
package elleria.section.remote.library.model;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import elleria.library.model.gson.channel.ChannelLite;

import unnamed.HttpSender;
import unnamed.NsdLogger;

/**
 * This class represents the FreeboxV5
 */
@Keep
public class FreeboxV5 extends BoxRemote {

    /**
     * Construct a Freebox object
     *
     * @param name Name of box as display to users
     * @param host Host ip of box
     */
    public FreeboxV5(String name, String subName, String host) {
        super(name, subName, host);
        mPort = 904;
    }

    public FreeboxV5(Parcel in) {
        super(in);
    }

    @Override
    public String getProvider() {
        return "free";
    }

    /**
     * Override of Parcelable
     */
    public static final Creator<FreeboxV5> CREATOR = new Creator<FreeboxV5>() {
        @Override
        public FreeboxV5 createFromParcel(Parcel in) {
            return new FreeboxV5(in);
        }

        @Override
        public FreeboxV5[] newArray(int size) {
            return new FreeboxV5[size];
        }
    };

    long timeStart = 0L;

    private void executeSendCommand(Context context, String key) {
        // Each call is a single HTTP request, limited by the 2000 ms CONNEXION_TIMEOUT; extra
        // query parameters ride inside the key, as in "5&long=true".
        String url = "http://" + mHost + "/pub/remote_control?code=" + mCode + "&key=" + key;
        HttpSender.send(context, url, CONNEXION_TIMEOUT, true);
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("FreeboxV5 executeSendCommand: url=").append(url);
        }
    }

    @Override
    public BoxType GetBoxType() {
        return BoxType.FreeboxV5;
    }

    @Override
    public void connect() {
        mIsConnected = true;
    }

    @Override
    public void disconnect() {
        mIsConnected = false;
    }

    @Override
    public void sendDataOnBox(Context context, String data) {
        data = data.trim();
        executeSendCommand(context, data);
    }

    @Override
    public void sendDataLongOnBox(Context context, String data) {
        data = data.trim();
        // The long flag goes after the key in the same query string.
        data += "&long=true";
        executeSendCommand(context, data);
    }

    @Override
    public void sendLongDataStart(Context context, String data) {
        // Only records the press time; nothing is sent to the box until the release.
        timeStart = System.currentTimeMillis();
    }

    @Override
    public void sendLongDataStop(Context context, String data) {
        // If the long-press timeout is 500 ms, a release after 200 ms sends a normal key. A stop
        // with no matching start compares against 0, so it always counts as long.
        if (System.currentTimeMillis() - timeStart < ViewConfiguration.getLongPressTimeout()) {
            sendDataOnBox(context, data);
        } else {
            sendDataLongOnBox(context, data);
        }
        // Resetting the time makes a later stop without a start count as a long press.
        timeStart = 0L;
    }

    @Override
    public void setChannelOnBox(Context context, ChannelLite channel) {
        int canalForTV = channel.getCanalForPackageId(7);
        char[] canalTvChannel = String.valueOf(canalForTV).toCharArray();
        // Channel 123 gives "1&long=true", "2&long=true", then "3&long=false": every digit except
        // the last is sent as a long press.
        for (int i = 0; i < canalTvChannel.length; i++) {
            if (i != canalTvChannel.length - 1) {
                executeSendCommand(context, canalTvChannel[i] + "&long=true");
            } else {
                executeSendCommand(context, canalTvChannel[i] + "&long=false");
            }
        }
    }
}
