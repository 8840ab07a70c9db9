/*
 * Pairs an optional config of each preroll kind and parcels them together. Each child is written
 * behind a 1/0 presence flag, followed by the child's own writeToParcel output. PlacementCreator
 * therefore has to read flag and child in the same interleaved order, with ima always before
 * freewheel.
 */
package com.telsanex.youpub.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class PrerollPlacement(
    val ima: PrerollImaConfig? = null,
    val freewheel: PrerollFreewheelConfig? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // With ima null and freewheel set, the stream is 0, then 1, then freewheel's fields.
        ima?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)

        freewheel?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollPlacement> = PlacementCreator()
    }

    class PlacementCreator : Parcelable.Creator<PrerollPlacement> {
        /**
         * Arguments are evaluated left to right, so the ima flag and body are consumed before the
         * freewheel flag is read.
         */
        override fun createFromParcel(source: Parcel) =
            PrerollPlacement(
                source.readInt().takeIf { it != 0 }?.let { PrerollImaConfig.CREATOR.createFromParcel(source) },
                source.readInt().takeIf { it != 0 }?.let { PrerollFreewheelConfig.CREATOR.createFromParcel(source) })

        override fun newArray(size: Int): Array<PrerollPlacement?> = arrayOfNulls(size)
    }
}
