/*
 * Defines the abstract contract a cast player implementation must fulfil: playback control,
 * connection state, queueing and lifecycle hooks, several of them tied to a hosting Fragment.
 * Callers hand over the media through setCastMediaInfo. They hear of start, stop, failure,
 * progress and disconnection through the optional CastListener, which setCastListener can clear
 * with null. CastMediaInfo is the parcelable value that describes one media item.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class CastVideoController {
    abstract fun stopAndDisconnectCast(fragment: Fragment)
    abstract fun play()
    abstract fun pause()
    abstract fun stop()
    abstract fun isCastConnected(): Boolean
    abstract fun onProgressChange(fragment: Fragment, currentPosition: Long, duration: Long)
    abstract fun addCastButton(container: ViewGroup)
    abstract fun playVideoNow(fragment: Fragment)
    abstract fun addToQueue()
    abstract fun seekTo(currentPosition: Long)
    abstract fun isPlaying(): Boolean
    abstract fun playVideoIfNeeded(fragment: Fragment)
    abstract fun setCastListener(listener: CastListener?)
    abstract fun setCastMediaInfo(castMediaInfo: CastMediaInfo)
    abstract fun isSameVideo(): Boolean
    abstract fun onResume(fragment: Fragment)
    abstract fun onPause()

    interface CastListener {
        fun onCastStarted()
        fun onCastStopped()
        fun onCastFailed()
        fun onCastProgress(surrogateId: Long?, currentPos : Long, duration : Long)
        fun onCastDisconnected()
    }

    data class CastMediaInfo(val identifier: String, val title: String, val mimeType: String, val url: String): Parcelable {
        /**
         * Writes the four strings in declaration order; the private parcel constructor must read
         * them back in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(identifier)
            parcel.writeString(title)
            parcel.writeString(mimeType)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CastMediaInfo> {
            override fun createFromParcel(parcel: Parcel): CastMediaInfo {
                return CastMediaInfo(parcel)
            }

            override fun newArray(size: Int): Array<CastMediaInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads with !!, so a parcel holding a null string in any of the four slots throws
         * NullPointerException.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!)

    }
}
