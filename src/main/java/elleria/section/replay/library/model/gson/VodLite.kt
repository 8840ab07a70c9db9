/*
 * Links a VOD provider to start and end strings and a catch-up URL. It parcels them by writing the
 * provider inline behind a presence flag, followed by the three strings.
 */
package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VodLite(val vodProvider: VodProviderLite? = null,
                   val startedAt: String? = null,
                   val endedAt: String? = null,
                   val catchupUrl: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A 0 flag marks a missing provider. A 1 means the provider's own fields follow directly,
        // with no class name, so the reader must call VodProviderLite's creator itself.
        if (vodProvider == null) {
            writeInt(0)
        } else {
            writeInt(1)
            vodProvider.writeToParcel(this, flags)
        }
        writeString(startedAt)
        writeString(endedAt)
        writeString(catchupUrl)
    }

    private class Creator : Parcelable.Creator<VodLite> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            VodLite(
                    if (readInt() == 0) null else VodProviderLite.CREATOR.createFromParcel(`in`),
                    readString(), readString(), readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<VodLite>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VodLite> = Creator()
    }

}
