package elleria.section.lottery.library.model

import android.os.Parcel
import android.os.Parcelable

/**
 * This class is holding the Lottery config.
 *
 * @property selectableNumbers number of numbers in the grid
 * @property totalNumbers number of total numbers to select a number
 * @property selectableIcons number of icons in the grid
 * @property totalIcons number of total icons to select an icon
 *
 */
class LotteryConfig() : Parcelable {

    var selectableNumbers : Int = 0
    var totalNumbers : Int = 0
    var selectableIcons : Int = 0
    var totalIcons : Int = 0
    var gridsByPlayer : Int = 0
    /**
     * May be null; writeString and readString carry the null through the parcel unchanged.
     */
    var theme: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
     * both in step, or every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        selectableNumbers = parcel.readInt()
        totalNumbers = parcel.readInt()
        selectableIcons = parcel.readInt()
        totalIcons = parcel.readInt()
        gridsByPlayer = parcel.readInt()
        theme = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(selectableNumbers)
            writeInt(totalNumbers)
            writeInt(selectableIcons)
            writeInt(totalIcons)
            writeInt(gridsByPlayer)
            writeString(theme)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LotteryConfig> {
            override fun createFromParcel(parcel: Parcel): LotteryConfig {
                return LotteryConfig(parcel)
            }

            override fun newArray(size: Int): Array<LotteryConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
