/*
 * Holds an integer code with an optional message and compares pairs by both values. It writes them
 * into a Parcel as numbered fields through the safe-parcel helpers, and a separate creator builds
 * them back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class CodeMessagePair extends AbstractSafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<CodeMessagePair> CREATOR = new CodeMessagePairCreator();
    private final int code;
    private final String message;

    public CodeMessagePair(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof CodeMessagePair)) {
            return false;
        }

        CodeMessagePair otherPair = (CodeMessagePair) other;

        return otherPair.code == code &&
                ObjectUtils.equal(otherPair.message, message);
    }

    @Override
    public int hashCode() {
        // Hashing by code alone stays consistent with equals, since equal pairs always share a
        // code.
        return code;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return code + ":" + message;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
        // Fields are tagged 1 and 2 between the opening and closing header calls, so
        // endObjectHeader must come after every write.
        int objectHeader = ParcelUtil.beginObjectHeader(dest);

        ParcelUtil.writeInt(dest, 1, code);
        ParcelUtil.writeString(dest, 2, message, false);

        ParcelUtil.endObjectHeader(dest, objectHeader);
    }
}
