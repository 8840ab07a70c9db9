/*
 * A Parcelable replay VOD record, where writeToParcel and the CREATOR's createFromParcel must use
 * the same field order: a presence int, the provider written inline, then endedAt and catchupUrl.
 */
package elleria.section.replay.library.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VodLite(val vodProvider: VodProviderLite? = null, val endedAt: String? = null, val catchupUrl: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 or 0 marker comes before the provider so the reader knows whether to call
        // VodProviderLite's creator; a null provider writes only the 0.
        if (vodProvider != null) {
            dest.writeInt(1)
            vodProvider.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(endedAt)
        dest.writeString(catchupUrl)
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator()

        @Suppress("DEPRECATION")
        class ParcelCreator : Parcelable.Creator<VodLite> {
            override fun newArray(size: Int) = arrayOfNulls<VodLite>(size)

            override fun createFromParcel(source: Parcel): VodLite {
                return VodLite(if (source.readInt() != 0) VodProviderLite.CREATOR.createFromParcel(source) else null, source.readString(), source.readString())
            }
        }
    }

}
