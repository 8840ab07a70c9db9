/*
 * Carries a status code, a resolution value, an optional PendingIntent, an extras Bundle and a
 * byte payload across a Parcel. writeToParcel tags each field with a numeric id, and CREATOR reads
 * the fields back by those ids.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionResponse extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new ResponseCreator();
    private final int versionCode;

    public final int statusCode;
    public final int resolution;
    private final Bundle extras;

    public final byte[] payload;
    public final PendingIntent detail;

    /**
     * The payload array is kept by reference, so the caller and this object share it.
     */
    ConnectionResponse(int versionCode, int statusCode, PendingIntent detail, int resolution, Bundle extras, byte[] payload) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.extras = extras;
        this.payload = payload;
        this.detail = detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Records where the object header starts so finishObjectHeader can fill in the total
        // length. Ids 1 to 5 and 1000 for the version must match what the reader expects.
        int pos = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.statusCode);
        SafeParcelWriter.writeParcelable(dest, 2, this.detail, flags, false);
        SafeParcelWriter.writeInt(dest, 3, this.resolution);
        SafeParcelWriter.writeBundle(dest, 4, this.extras, false);
        SafeParcelWriter.writeByteArray(dest, 5, this.payload, false);
        SafeParcelWriter.writeInt(dest, 1000, this.versionCode);
        SafeParcelWriter.finishObjectHeader(dest, pos);
    }

}
