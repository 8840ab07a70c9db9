/*
 * Holds a sport's label, code and competitions and passes them between components as a Parcelable,
 * with a custom encoding that keeps a null list distinct from an empty one.
 */
package elleria.section.sport.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Sport(
        val label: String? = null,
        val sport: String? = null,
        val competitions: ArrayList<SportCompet>? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The layout is label, sport, a presence flag (0 for null, 1 otherwise), then, if present, the
     * count and each competition's own record; for example, two competitions write 1, 2, then two
     * records.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label)
        writeString(sport)
        if (competitions == null) {
            writeInt(0)
        } else {
            writeInt(1)
            with(competitions) {
                writeInt(size)
                forEach { it.writeToParcel(dest, flags) }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Sport> = object : Parcelable.Creator<Sport> {
            override fun createFromParcel(source: Parcel): Sport {
                return Sport(
                        source.readString(),
                        source.readString(),
                        if (source.readInt().toInt() == 0) null else source.readInt().let { count ->
                            ArrayList<SportCompet>(count).apply {
                                for (i in 0 until count) {
                                    add(SportCompet.CREATOR.createFromParcel(source))
                                }
                            }
                        }
                )
            }

            override fun newArray(size: Int): Array<Sport?> {
                return arrayOfNulls(size)
            }
        }
    }

}
