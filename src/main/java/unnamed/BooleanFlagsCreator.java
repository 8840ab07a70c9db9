/*
 * Rebuilds a Flags object from a Parcel stored as a series of tagged fields. It reads the object
 * header to get the end position, then keeps reading field headers while the data position is
 * below that end. Field ids 1 to 6 fill six booleans in order, and any other id is skipped. It
 * hands end to ensureAtEnd before constructing Flags, and any flag whose field is absent stays
 * false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanFlagsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = ParcelReader.readObjectHeader(in);
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        // Skipping unknown ids keeps the loop moving, so a parcel with extra fields still yields
        // the six known flags.
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    flag1 = ParcelReader.readBoolean(in, header);
                    break;
                }
                case 2: {
                    flag2 = ParcelReader.readBoolean(in, header);
                    break;
                }
                case 3: {
                    flag3 = ParcelReader.readBoolean(in, header);
                    break;
                }
                case 4: {
                    flag4 = ParcelReader.readBoolean(in, header);
                    break;
                }
                case 5: {
                    flag5 = ParcelReader.readBoolean(in, header);
                    break;
                }
                case 6: {
                    flag6 = ParcelReader.readBoolean(in, header);
                    break;
                }
                default: {
                    ParcelReader.skipField(in, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new Flags(flag1, flag2, flag3, flag4, flag5, flag6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Flags[size];
    }
}
