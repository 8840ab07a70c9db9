/*
 * Carries a replay window's start and end timestamps plus a channel name and image URL, and
 * flattens them into a Parcel so the object can be passed between Android components.
 */
package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Replay(var startTimestamp: Long = 0,
                  var endTimestamp: Long = 0,
                  var channelName: String? = null,
                  var urlImageChannel: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order here must match the read order in the creator: two longs, then two
        // strings.
        out.writeLong(startTimestamp)
        out.writeLong(endTimestamp)
        out.writeString(channelName)
        out.writeString(urlImageChannel)
    }

    private class Creator : Parcelable.Creator<Replay> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            // Arguments are evaluated left to right, so the first readLong fills startTimestamp,
            // the second fills endTimestamp, and the strings follow in the same way.
            Replay(readLong(), readLong(), readString(), readString())
        }

        override fun newArray(size: Int) = arrayOfNulls<Replay>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Replay> = Creator()
    }
}
