/*
 * Describes a replay format by id, name, optional slug and optional program list. It writes the
 * list behind a presence flag, so a null list and an empty list stay distinct when the object is
 * rebuilt.
 */
package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class ReplayFormat(var id: Int,
                   var name: String,
                   var slug: String?,
                   var programs: List<ProgramReplay>? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(slug)
        // Flag 0 means a null list. Flag 1 is followed by the count and then each program written
        // inline with no class name, so the reader must already know the element type.
        if (programs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(programs!!.size)
            programs?.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    private class Creator : Parcelable.Creator<ReplayFormat> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            ReplayFormat(readInt(), readString(), readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        val reading = ArrayList<ProgramReplay>(size)
                        for (i in 0 until size) {
                            // Each element is rebuilt through ProgramReplay's creator, which only
                            // works if ProgramReplay writes exactly what its Parcel constructor
                            // reads. For example, two programs give flag 1, size 2, then two
                            // inline blocks.
                            reading.add(ProgramReplay.CREATOR.createFromParcel(`in`))
                        }
                        reading
                    })
        }

        override fun newArray(size: Int) = arrayOfNulls<ReplayFormat>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplayFormat> = Creator()
    }
}
