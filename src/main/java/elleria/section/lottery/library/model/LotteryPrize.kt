/*
 * Lottery prize model that Gson can fill from JSON and Android can pass as a Parcelable, with a
 * nested PrizeInfo that holds the prize's messages and codes. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, and the nested PrizeInfo goes through its
 * own CREATOR. getExpireDate derives an expiry time from a draw's date, and getIcon maps the type
 * code to a drawable.
 */
package elleria.section.lottery.library.model

import android.os.Parcel
import elleria.R
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

class LotteryPrize() : Parcelable {

  var id: String? = null

  var name: String? = null

  /**
   * Holds one of the TYPE_ constants declared in the companion; defaults to 0.
   */
  var type = 0

  var rank = 0

  var neededNumbers = 0

  var neededIcons = 0

  var daysBeforeExpiration = 0

  var drawId: String? = null

  var gridId: String? = null

  @Expose(deserialize = false, serialize = false)
  var expireDateDb: Long = 0

  /**
   * Filled from the JSON key "result".
   */
  @SerializedName("result")
  var prizeInfos: PrizeInfo? = null

  /**
   * If the draw date is March 30 and daysBeforeExpiration is 5, the result is April 4, because
   * Calendar.add carries over into the next month or year. A null draw date falls back to the
   * current time.
   */
  fun getExpireDate(draw: LotteryDraw): Long {
    val calendar = Calendar.getInstance()
    calendar.time = draw.date ?: Date()
    calendar.add(Calendar.DAY_OF_YEAR, daysBeforeExpiration)
    return calendar.timeInMillis
  }

  /**
   * TYPE_EXTRA_GRID, TYPE_MATERIAL, the default 0 and any unknown code all get the material icon.
   */
  fun getIcon(): Int {
    return when (type) {
      TYPE_VOUCHER -> {
        R.drawable.ic_lottery_prize_voucher
      }

      TYPE_CASH -> {
        R.drawable.ic_lottery_prize_cash
      }

      else -> {
        R.drawable.ic_lottery_prize_material
      }
    }
  }

  override fun describeContents(): Int = 0

  override fun toString(): String {
    return "$name - type:$type - rank:$rank"
  }

  /**
   * The field order here must match the Parcel constructor.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeString(id)
      writeString(name)
      writeInt(type)
      writeInt(rank)
      writeInt(neededNumbers)
      writeInt(neededIcons)
      writeInt(daysBeforeExpiration)
      writeString(drawId)
      writeString(gridId)
      writeLong(expireDateDb)
      writeParcelable(prizeInfos, flags)
    }
  }


  class PrizeInfo() : Parcelable{

    var primaryMessage: String? = null

    var secondaryMessage: String? = null

    var outOfStock: String? = null

    var codes: ArrayList<String>? = null


    constructor(parcel: Parcel) : this() {
      primaryMessage = parcel.readString()
      secondaryMessage = parcel.readString()
      outOfStock = parcel.readString()
      codes = parcel.createStringArrayList()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.run {
        writeString(primaryMessage)
        writeString(secondaryMessage)
        writeString(outOfStock)
        // A null list is written so that createStringArrayList reads it back as null.
        writeStringList(codes)
      }
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<PrizeInfo> = object : Parcelable.Creator<PrizeInfo> {
        override fun createFromParcel(source: Parcel): PrizeInfo  {
          return PrizeInfo(source)
        }
        override fun newArray(size: Int): Array<PrizeInfo?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  constructor(parcel: Parcel) : this() {
    id = parcel.readString()
    name = parcel.readString()
    type = parcel.readInt()
    rank = parcel.readInt()
    neededNumbers = parcel.readInt()
    neededIcons = parcel.readInt()
    daysBeforeExpiration = parcel.readInt()
    drawId = parcel.readString()
    gridId = parcel.readString()
    expireDateDb = parcel.readLong()
    // Passes PrizeInfo's class loader so the nested Parcelable class can be resolved.
    prizeInfos = parcel.readParcelable(PrizeInfo::class.java.classLoader)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<LotteryPrize> = object : Parcelable.Creator<LotteryPrize> {
      override fun createFromParcel(source: Parcel): LotteryPrize = LotteryPrize(source)
      override fun newArray(size: Int): Array<LotteryPrize?> = arrayOfNulls(size)
    }

    const val TYPE_VOUCHER = 1

    const val TYPE_CASH = 2

    const val TYPE_EXTRA_GRID = 3

    const val TYPE_MATERIAL = 4
  }
}
