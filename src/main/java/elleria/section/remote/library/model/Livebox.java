/*
 * Drives a set-top box through HTTP GET requests to its remote-control endpoint on port 8080. Each
 * action builds one URL from the host, the port and an operation code and sends it through
 * HttpSender with the 2000 ms timeout: key presses use operation 01, channel changes 09 with a
 * 10-character EPG id, and programme details 07 with a 50-character id. Long-press callbacks do
 * nothing, so only single key presses reach this box.
 */
package elleria.section.remote.library.model;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.Keep;

import elleria.library.model.gson.channel.ChannelLite;

import unnamed.HttpSender;
import unnamed.NsdLogger;

/**
 * This class represents the LiveBox
 */
@Keep
public class Livebox extends BoxRemote {

    /**
     * Construct a Livebox object
     *
     * @param name Name of box as display to users
     * @param host Host ip of box
     */
    public Livebox(String name, String subName, String host) {
        super(name, subName, host);
        // The URLs below take this port, unlike the FreeboxV5 URL.
        mPort = 8080;
    }

    public Livebox(Parcel in) {
        super(in);
    }

    @Override
    public String getProvider() {
        return "orange";
    }

    /**
     * Override of Parcelable
     */
    public static final Creator<Livebox> CREATOR = new Creator<Livebox>() {
        @Override
        public Livebox createFromParcel(Parcel in) {
            return new Livebox(in);
        }

        @Override
        public Livebox[] newArray(int size) {
            return new Livebox[size];
        }
    };

    @Override
    public BoxType GetBoxType() {
        return BoxType.Livebox;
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
        // http://IpBboxo:8080/remoteControl/cmd?operation=01&key=407&mode=0
        String url = "http://" + mHost + ":" + mPort + "/remoteControl/cmd?operation=01&key=" + data + "&mode=0";
        // The data is put into the query unencoded, so it must already be a valid key value.
        HttpSender.send(context, url, CONNEXION_TIMEOUT, true);
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("LiveBox sendDataOnBox: url=").append(url);
        }
    }

    /**
     * A long press sends nothing, so holding a key produces no key event on this box.
     */
    @Override
    public void sendDataLongOnBox(Context context, String data) {
        // Only keypress event sent
    }

    @Override
    public void sendLongDataStart(Context context, String data) {
        // Only keypress event sent
    }

    @Override
    public void sendLongDataStop(Context context, String data) {
        // Only keypress event sent
    }

    @Override
    public void setChannelOnBox(Context context, ChannelLite channel) {
        String idChannel = String.valueOf(channel.getId());
        // Left-pads the channel id with '*' to 10 characters, for example id 42 becomes
        // "********42". An id of 10 or more characters gives zero or negative padding and is sent
        // as it is.
        int padding = 10 - idChannel.length();
        for (int i = 0; i < padding; i++) {
            idChannel = "*" + idChannel;
        }
        //http://IpBboxo:8080/remoteControl/cmd?operation=09&epg_id=0103040000&uui=1
        String url = "http://" + mHost + ":" + mPort + "/remoteControl/cmd?operation=09&epg_id=" + idChannel + "&uui=1";
        HttpSender.send(context, url, CONNEXION_TIMEOUT, true);
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("LiveBox setChannelOnBox: url=").append(url);
        }
    }

    public void showProgramDetail(Context context, String idChannel) {
        // Same padding rule with a width of 50: a 49-character id gets a single '*' in front.
        int padding = 50 - idChannel.length();
        for (int i = 0; i < padding; i++) {
            idChannel = "*" + idChannel;
        }
        //http://IpBboxo:8080/remoteControl/cmd?operation=07&id=2301013300000000000000000000000000000000000000000&type=0&request=0&code=0000
        String url = "http://" + mHost + ":" + mPort + "/remoteControl/cmd?operation=07&id=" + idChannel + "&type=0&request=0&code=0000";
        HttpSender.send(context, url, CONNEXION_TIMEOUT, true);
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("LiveBox showProgramDetail: url=").append(url);
        }
    }

    public void showVOD(Context context) {
        // Always sends the same fixed key with operation 01, in the same way as sendDataOnBox.
        String url = "http://" + mHost + ":" + mPort + "/remoteControl/cmd?operation=01&key=393&mode=0";
        HttpSender.send(context, url, CONNEXION_TIMEOUT, true);
        if (NsdLogger.isLoggable()) {
            new StringBuilder().append("LiveBox showVOD: url=").append(url);
        }
    }
}
