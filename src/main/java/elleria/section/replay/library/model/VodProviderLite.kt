/*
 * A Parcelable VOD provider with an id, a name and an optional ChannelLite, written and read back
 * in that exact order.
 */
package elleria.section.replay.library.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.library.model.gson.channel.ChannelLite

@Keep
data class VodProviderLite(var id: Int, var name: String?, var channel: ChannelLite? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeParcelable(channel, flags)
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator()

        @Suppress("DEPRECATION")
        class ParcelCreator : Parcelable.Creator<VodProviderLite> {

            override fun newArray(size: Int) = arrayOfNulls<VodProviderLite>(size)

            override fun createFromParcel(source: Parcel): VodProviderLite {
                // writeParcelable stores the channel's class name along with it, so reading needs
                // a class loader; this class's loader is used to find ChannelLite, and a null
                // channel is read back as null.
                return VodProviderLite(source.readInt(), source.readString(), source.readParcelable(VodProviderLite::class.java.classLoader))
            }
        }
    }
}
