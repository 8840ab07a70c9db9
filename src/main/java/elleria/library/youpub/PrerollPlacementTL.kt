/*
 * A PrerollPlacement that also carries an optional player id and passes its IMA and FreeWheel
 * configs up to the parent constructor. writeToParcel writes the two configs and then the id.
 * CREATOR reads them back in that same order, so both sides must change together if a field is
 * added or moved.
 */
package elleria.library.youpub

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.telsanex.youpub.ads.PrerollFreewheelConfig
import com.telsanex.youpub.ads.PrerollImaConfig
import com.telsanex.youpub.ads.PrerollPlacement

@Keep
data class PrerollPlacementTL(
    val prerollImaConfig: PrerollImaConfig? = null,
    val prerollFreewheelConfig: PrerollFreewheelConfig? = null,
    val playerId: String? = null
) : PrerollPlacement(prerollImaConfig, prerollFreewheelConfig) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable records a null config as null, and readParcelable then returns null for
        // it.
        out.writeParcelable(prerollImaConfig, flags)
        out.writeParcelable(prerollFreewheelConfig, flags)
        out.writeString(playerId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollPlacementTL> = object : Parcelable.Creator<PrerollPlacementTL> {
            override fun createFromParcel(parcel: Parcel): PrerollPlacementTL {
                return PrerollPlacementTL(
                    parcel.readParcelable(PrerollPlacementTL::class.java.classLoader),
                    parcel.readParcelable(PrerollPlacementTL::class.java.classLoader),
                    parcel.readString()
                )
            }

            // Used when arrays of placements are read from a parcel; every slot starts as null.
            override fun newArray(size: Int): Array<PrerollPlacementTL?> {
                return arrayOfNulls(size)
            }
        }
    }
}
