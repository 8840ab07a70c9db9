package elleria.section.remote.library.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import elleria.library.model.gson.channel.ChannelLite;

/**
 * This class represents the abstract BoxRemote
 */
@Keep
public abstract class BoxRemote implements Parcelable {

    // Time connexion of webservice in ms
    protected static final int CONNEXION_TIMEOUT = 2000;

    /**
     * Each subclass returns exactly one of these from GetBoxType.
     */
    public enum BoxType {
        FreeboxV5,
        FreeboxV6,
        BBoxSensation,
        Livebox
    }

    // Values elements of Box
    protected String mName;
    protected String mSubName;
    protected String mHost;
    protected int mPort;
    protected String mCode;
    protected boolean mIsRecorded;
    protected boolean mIsDefault;
    /**
     * Not written to the parcel; both constructors start it as true.
     */
    protected boolean mIsConnected;

    /**
     * Construct a BoxRemote object
     *
     * @param name Name of box as display to users
     * @param host Host ip of box
     */
    public BoxRemote(String name, String subName, String host) {
        mName = name;
        mSubName = subName;
        mHost = host;
        // Default port; every subclass constructor shown here overwrites it.
        mPort = 80;
        mCode = null;
        mIsRecorded = false;
        mIsDefault = false;
        mIsConnected = true;
    }

    abstract public BoxType GetBoxType();

    /**
     * Get if it is connected
     *
     * @return mIsConnected the connected of the remote
     */
    public boolean getIsConnected() {
        return mIsConnected;
    }

    public abstract String getProvider();

    /**
     * Connect Box
     */
    public abstract void connect();

    /**
     * Disconnect Box
     */
    public abstract void disconnect();

    /**
     * Send data to Box
     */
    public abstract void sendDataOnBox(Context context, String data);

    /**
     * Send long press data to Box
     */
    public abstract void sendDataLongOnBox(Context context, String data);

    /**
     * Start a long press on Box
     */
    public abstract void sendLongDataStart(Context context, String data);

    /**
     * Stop a long press on Box
     */
    public abstract void sendLongDataStop(Context context, String data);

    /**
     * Set Channel Box
     */
    public abstract void setChannelOnBox(Context context, ChannelLite ch);

    /**
     * Get the name of box
     *
     * @return mName the user name setting of the box
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the name of box
     *
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Get the subName of box
     *
     * @return mSubName the user name setting of the box
     */
    public String getSubName() {
        return mSubName;
    }

    /**
     * Set the subName of box
     *
     */
    public void setSubName(String subName) {
        this.mSubName = subName;
    }

    /**
     * Get the host
     *
     * @return mHost
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Get the port
     *
     * @return mPort
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Get the code
     *
     * @return mCode
     */
    public String getCode() {
        return mCode;
    }

    /**
     * Set the code
     *
     */
    public void setCode(String code) {
        this.mCode = code;
    }

    /**
     * Get if it is recorded
     *
     * @return mIsRecorded
     */
    public boolean getIsRecorded() {
        return mIsRecorded;
    }

    /**
     * Set it is recorded
     */
    public void setIsRecorded(boolean isRecorded) {
        this.mIsRecorded = isRecorded;
    }

    /**
     * Get if it is default box
     *
     * @return mIsDefault
     */
    public boolean getIsDefault() {
        return mIsDefault;
    }

    /**
     * Set it is default box
     */
    public void setIsDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }

    /**
     * Get the description of Box for users
     *
     * @return name, subName and host separated by spaces
     */
    @Override
    public String toString() {
        // Null parts print as "null", and the result ends with a space.
        return getName() + " " + getSubName() + " " + getHost() + " ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; mIsConnected is not
        // written.
        dest.writeString(mName);
        dest.writeString(mSubName);
        dest.writeString(mHost);
        dest.writeString(mCode);
        dest.writeInt(mPort);
        // Booleans are stored as ints 1 or 0.
        dest.writeInt(mIsDefault ? 1 : 0);
        dest.writeInt(mIsRecorded ? 1 : 0);
    }

    /**
     * Override of Parcelable
     */
    public BoxRemote(Parcel in) {
        // Reads in the same order as writeToParcel; changing one without the other shifts every
        // later field.
        mName = in.readString();
        mSubName = in.readString();
        mHost = in.readString();
        mCode = in.readString();
        mPort = in.readInt();
        mIsDefault = in.readInt() == 1;
        mIsRecorded = in.readInt() == 1;
        // Not parcelled, so a restored box always starts connected.
        mIsConnected = true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality means the same concrete class and hosts that match ignoring case; name, port
        // and code are ignored. This object's host must not be null.
        return o != null
                && o.getClass().equals(getClass())
                && mHost.equalsIgnoreCase(((BoxRemote) o).getHost());
    }

    @Override
    public int hashCode() {
        // Folds each char as equalsIgnoreCase does, so boxes that are equal share a hash.
        int h = 0;
        if (mHost != null) {
            for (int i = 0; i < mHost.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(mHost.charAt(i)));
            }
        }
        return h;
    }

}
