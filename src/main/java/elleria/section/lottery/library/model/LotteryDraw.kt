/*
 * Parcelable lottery draw that Gson fills from JSON and that moves between components through a
 * Parcel. The secondary constructor must read fields in exactly the order writeToParcel writes
 * them. Equality combines id, completion state, date and the grids compared pair by pair, and
 * hashCode uses only the id when one is set.
 */
package elleria.section.lottery.library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.util.ArrayList
import java.util.Date

/**
 * Represents a LotteryDraw
 *
 * @property id identifier of the draw
 * @property config LotteryConfig of the draw
 * @property winningNumbers Winning numbers of the draw
 * @property winningIcons Winning icons of the draw
 * @property date date of the draw
 * @property grids array of grids associated to the draw
 */
class LotteryDraw() : Parcelable {

    var id: String? = null
    var config: LotteryConfig? = null
    var winningNumbers: IntArray? = null
    var winningIcons: IntArray? = null
    var date: Date? = null
    var prizes: ArrayList<LotteryPrize>? = null

    /**
     * Array of Grid
     *
     * Only deserialized by Gson, never serialized.
     */
    @Expose(deserialize = true, serialize = false)
    var grids: ArrayList<LotteryGrid>? = null

    /**
     * True only for a non-null, non-empty winningNumbers: null or [] gives false, while [7] gives
     * true.
     */
    val isDone: Boolean
        get() = winningNumbers?.isNotEmpty()
            ?: false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        config = parcel.readParcelable(LotteryConfig::class.java.classLoader)
        winningNumbers = parcel.createIntArray()
        winningIcons = parcel.createIntArray()
        // A null date is written as 0, so it comes back as Date(0), the epoch, rather than null.
        date = Date(parcel.readLong())
        prizes = parcel.createTypedArrayList(LotteryPrize.CREATOR)
        grids = parcel.createTypedArrayList(LotteryGrid.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeParcelable(config, flags)
            writeIntArray(winningNumbers)
            writeIntArray(winningIcons)
            writeLong(date?.time ?: 0)
            writeTypedList(prizes)
            writeTypedList(grids)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // A draw without an id never equals anything, itself included.
        if (null == id) return false

        if (other is LotteryDraw) {
            // Grids are compared with LotteryGrid.equals, which matches ids, and the first
            // differing pair returns false. For example, two draws with the same id, date and
            // state but grids a,b against a,c are not equal.
            return (other.id == id) && (other.isDone == isDone) && (date == other.date) && (other.grids?.size
                ?: 0) == (grids?.size ?: 0) && grids?.zip(other.grids.orEmpty())
                ?.firstOrNull { it.first != it.second }
                ?.let { return false } ?: true
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal draws always share a non-null id, so hashing only the id keeps equals and hashCode
        // consistent.
        var result = id?.hashCode() ?: 0
        if (id == null) {
            result += isDone.hashCode()
            result += grids?.size ?: 0
        }
        return result
    }

    override fun toString(): String {
        return "$id ${date.toString()} - isDone:${isDone}"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LotteryDraw> {
            override fun createFromParcel(parcel: Parcel) = LotteryDraw(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LotteryDraw>(size)
        }
    }
}
