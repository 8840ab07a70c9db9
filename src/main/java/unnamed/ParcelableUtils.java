/*
 * Converts ParcelableValue objects to and from raw byte arrays through a temporary Parcel, and
 * stores or reads those bytes as an Intent byte-array extra. putInIntent writes through toBytes,
 * and fromIntent reads through fromBytes. The Creator passed when reading must match the type that
 * was written, since the bytes carry no type check here.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Preconditions;

public final class ParcelableUtils {
    @RecentlyNonNull
    public static <T extends ParcelableValue> T fromBytes(@RecentlyNonNull byte[] bytes, @RecentlyNonNull Parcelable.Creator<T> creator) {
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // The read position is reset to 0 so the creator starts reading at the first byte.
        parcel.setDataPosition(0);
        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    @RecentlyNullable
    public static <T extends ParcelableValue> T fromIntent(@RecentlyNonNull Intent intent, @RecentlyNonNull String key, @RecentlyNonNull Parcelable.Creator<T> creator) {
        byte[] byteArrayExtra = intent.getByteArrayExtra(key);
        // A missing extra gives null rather than an exception.
        if (byteArrayExtra == null) {
            return null;
        }
        return ParcelableUtils.fromBytes(byteArrayExtra, creator);
    }

    @RecentlyNonNull
    public static <T extends ParcelableValue> byte[] toBytes(@RecentlyNonNull T value) {
        Parcel parcel = Parcel.obtain();
        // Written with flags 0; the marshalled bytes are taken before the parcel is recycled.
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T extends ParcelableValue> void putInIntent(@RecentlyNonNull T value, @RecentlyNonNull Intent intent, @RecentlyNonNull String key) {
        intent.putExtra(key, ParcelableUtils.toBytes(value));
    }
}
