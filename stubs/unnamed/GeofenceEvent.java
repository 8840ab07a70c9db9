// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: a geofence transition
// (the region's id, entered or left).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GeofenceEvent implements Parcelable {

    public final String id;
    public final boolean enabled;

    public GeofenceEvent(String id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<GeofenceEvent> CREATOR = new Creator<GeofenceEvent>() {
        public GeofenceEvent createFromParcel(Parcel in) {
            return new GeofenceEvent(in.readString(), in.readInt() == 1);
        }

        public GeofenceEvent[] newArray(int size) {
            return new GeofenceEvent[size];
        }
    };
}
