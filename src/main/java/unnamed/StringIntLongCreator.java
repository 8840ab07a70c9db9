/*
 * Rebuilds an Item from a Parcel stored as tagged fields. It reads fields until the data position
 * reaches the end taken from the object header, mapping field 1 to a String, field 2 to an int and
 * field 3 to a long, and skipping any other id. It then hands end to ensureAtEnd and constructs
 * the Item.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringIntLongCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.readObjectHeader(in);
        int intValue = 0;
        // Absent fields keep these defaults, so a parcel without field 3 yields -1 rather than 0,
        // and one without field 1 yields null.
        long longValue = -1;
        String stringValue = null;
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    stringValue = ParcelReader.readString(in, header);
                    break;
                }
                case 2: {
                    intValue = ParcelReader.readInt(in, header);
                    break;
                }
                case 3: {
                    longValue = ParcelReader.readLong(in, header);
                    break;
                }
                default: {
                    ParcelReader.skipField(in, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new Item(stringValue, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Item[size];
    }
}
