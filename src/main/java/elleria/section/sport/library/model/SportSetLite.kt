/*
 * Parcels a set's id, name, start date and type, and reads them back in the same order: int,
 * string, long, string. fromSet copies these same four fields from a SportCompet.Set.
 */
package elleria.section.sport.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SportSetLite(
        val id: Int = 0,
        val name: String?,
        val startDate: Long = 0,
        val type: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeString(name)
            writeLong(startDate)
            writeString(type)
        }
    }

    // Two sets are the same when their ids match
    override fun equals(other: Any?): Boolean {
        // If other is null or not a SportSetLite, the safe cast gives a null id, which never
        // equals an Int, so the result is false.
        return id == (other as? SportSetLite)?.id
    }

    /**
     * Returning the id keeps hashing consistent with equals, so sets with equal ids always share a
     * hash code.
     */
    override fun hashCode(): Int {
        return id
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SportSetLite> {
            override fun createFromParcel(`in`: Parcel) =
                    SportSetLite(id = `in`.readInt(),
                            name = `in`.readString(),
                            startDate = `in`.readLong(),
                            type = `in`.readString())

            override fun newArray(size: Int) = arrayOfNulls<SportSetLite>(size)
        }

        fun fromSet(set: SportCompet.Set) =
                SportSetLite(id = set.id, name = set.name, startDate = set.startDate,
                        type = set.type)
    }
}
