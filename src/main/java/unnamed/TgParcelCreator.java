/*
 * Rebuilds a SessionParams from a parcel by reading tagged fields until the object's end position.
 * Fields 1 and 2 are ints and fields 3 and 4 are longs, passed to the constructor in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TgParcelCreator implements Parcelable.Creator<SessionParams> {
    @Override
    public final SessionParams createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        // Defaults for fields absent from the parcel: both longs are -1 and both ints are 1.
        long firstLong = -1;
        long secondLong = -1;
        int firstInt = 1;
        int secondInt = 1;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Fields may arrive in any order; a repeated id keeps its last value, and unknown ids
            // are skipped.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    firstInt = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondInt = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    firstLong = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    secondLong = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishObjectEnd(parcel, end);
        return new SessionParams(firstInt, secondInt, firstLong, secondLong);
    }

    @Override
    public final SessionParams[] newArray(int size) {
        return new SessionParams[size];
    }
}
