/*
 * Identifies a VOD provider by id, name, optional channel and type, and parcels those four fields
 * in a fixed order that the creator reads back the same way.
 */
package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.library.model.gson.channel.ChannelLite

@Keep
data class VodProviderLite(var id: Int,
                           var name: String?,
                           var channel: ChannelLite? = null,
                           var type: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(name)
        // Unlike VodLite's inline provider, writeParcelable stores the channel's class name ahead
        // of its data and handles null itself, so no separate flag is written.
        writeParcelable(channel, flags)
        writeString(type)
    }

    private class Creator : Parcelable.Creator<VodProviderLite> {
        override fun createFromParcel(`in`: Parcel) =
                with(`in`) {
                    VodProviderLite(
                            readInt(),
                            readString(),
                            readParcelable(VodProviderLite::class.java.classLoader),
                            readString())
                }

        override fun newArray(size: Int) = arrayOfNulls<VodProviderLite>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VodProviderLite> = Creator()
    }
}
