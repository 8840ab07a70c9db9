/*
 * Parcelable pair of nullable number and icon arrays. The Parcel constructor reads the two arrays
 * in the same order that writeToParcel writes them.
 */
package elleria.section.lottery.library.model

import android.os.Parcel
import android.os.Parcelable

class LotteryGridLite(var numbers: IntArray?,
                      var icons: IntArray?) : Parcelable {

    /**
     * Creates a grid with both arrays null; writeIntArray and createIntArray carry a null array
     * through as null.
     */
    private constructor() : this(null, null)

    constructor(parcel: Parcel) : this(
        parcel.createIntArray(),
        parcel.createIntArray())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeIntArray(numbers)
            writeIntArray(icons)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LotteryGridLite> {
            override fun createFromParcel(parcel: Parcel) = LotteryGridLite(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LotteryGridLite>(size)
        }
    }
}
