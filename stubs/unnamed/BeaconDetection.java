// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: a beacon that a scan saw.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconDetection implements Parcelable {

    public final String id;

    public BeaconDetection(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<BeaconDetection> CREATOR = new Creator<BeaconDetection>() {
        public BeaconDetection createFromParcel(Parcel in) {
            return new BeaconDetection(in.readString());
        }

        public BeaconDetection[] newArray(int size) {
            return new BeaconDetection[size];
        }
    };
}
