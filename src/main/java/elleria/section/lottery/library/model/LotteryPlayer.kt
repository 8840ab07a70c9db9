/*
 * Parcelable holding a player's remaining extra grid count, written and read as a single int.
 */
package elleria.section.lottery.library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the Lottery player
 *
 * @property remainingExtraGrids the number of extra grids left to the player
 */
class LotteryPlayer() : Parcelable {

    /**
     * Defaults to 0 when built without a Parcel; no bounds are applied, so a negative count is
     * kept as given.
     */
    var remainingExtraGrids: Int = 0

    constructor(parcel: Parcel) : this() {
        remainingExtraGrids = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainingExtraGrids)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LotteryPlayer> {
            override fun createFromParcel(parcel: Parcel) = LotteryPlayer(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LotteryPlayer>(size)
        }
    }
}
