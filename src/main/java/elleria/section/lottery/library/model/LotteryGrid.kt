package elleria.section.lottery.library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.util.Date

/**
 * Represents a LotteryGrid
 *
 * @property id identifier of the grid
 * @property numbers array of numbers of the grid
 * @property icons array of icons of the grid
 * @property createdAt defines when the grid has been created
 * @property draw Draw
 * @property drawId id of the Draw
 */
class LotteryGrid() : Parcelable {

    var id: String? = null
    var numbers: IntArray? = null
    var icons: IntArray? = null
    var createdAt: Date? = null
    var prize: LotteryPrize? = null
    @Expose(deserialize = true, serialize = false)
    var draw: LotteryDraw? = null
    /**
     * Excluded from Gson in both directions, yet still written to and read from the parcel.
     */
    @Expose(deserialize = false, serialize = false)
    var drawId: String? = null
    @Expose(deserialize = true, serialize = false)
    var player: LotteryPlayer? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        numbers = parcel.createIntArray()
        icons = parcel.createIntArray()
        // A null createdAt was written as 0 and comes back as the epoch.
        createdAt = Date(parcel.readLong())
        prize = parcel.readParcelable(LotteryPrize::class.java.classLoader)
        draw = parcel.readParcelable(LotteryDraw::class.java.classLoader)
        drawId = parcel.readString()
        player = parcel.readParcelable(LotteryPlayer::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeIntArray(numbers)
            writeIntArray(icons)
            writeLong(createdAt?.time ?: 0)
            writeParcelable(prize, flags)
            writeParcelable(draw, flags)
            writeString(drawId)
            writeParcelable(player, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Grids compare by id only, so two grids with null ids are equal whatever their numbers.
        return other is LotteryGrid && id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LotteryGrid> {
            override fun createFromParcel(parcel: Parcel) = LotteryGrid(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LotteryGrid>(size)
        }
    }
}
