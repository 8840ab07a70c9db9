/*
 * Holds the settings for one kind of preroll ad and carries them either as a Bundle, through
 * toBundle, or across a Parcel. writeToParcel and FreewheelConfigCreator must handle the fields in
 * the same order: zoneId, autoPlay, remainingTimeSentence, then debugAds.
 */
package com.telsanex.youpub.ads

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class PrerollFreewheelConfig(
    val zoneId: Int = 0,
    val autoPlay: Boolean = true,
    val remainingTimeSentence: String? = null,
    val debugAds: Boolean? = null
) : Parcelable {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("environment/zoneId", zoneId)
        bundle.putBoolean("autoPlay", autoPlay)

        // Optional keys are left out when null instead of being stored as null.
        // FreeWheelAdPreroll.prepareAd tests "remainingAdTime" with containsKey and puts in a
        // default text when it is missing.
        remainingTimeSentence?.let {
            bundle.putString("remainingAdTime", it)
        }

        debugAds?.let {
            bundle.putBoolean("debug", it)
        }

        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(zoneId)
        dest.writeInt(if (autoPlay) 1 else 0)
        dest.writeString(remainingTimeSentence)
        // A null debugAds is written as a single 0, and a value as 1 followed by 1 or 0. So false
        // writes 1, 0 and null writes only 0.
        debugAds?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollFreewheelConfig> = FreewheelConfigCreator()
    }

    class FreewheelConfigCreator : Parcelable.Creator<PrerollFreewheelConfig> {
        /**
         * The presence int decides whether a second int is read at all. Any non-zero flag counts
         * as present, and a 0 leaves debugAds null without reading further.
         */
        override fun createFromParcel(source: Parcel) = PrerollFreewheelConfig(
            source.readInt(),
            source.readInt() != 0,
            source.readString(),
            source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 }
        )

        override fun newArray(size: Int): Array<PrerollFreewheelConfig?> = arrayOfNulls(size)
    }
}
