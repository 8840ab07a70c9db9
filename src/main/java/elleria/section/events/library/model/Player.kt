/*
 * Describes a player who may be eliminated and is tied to a People record, and implements
 * Parcelable by hand. writeToParcel writes a presence flag before each nullable constructor value,
 * and PlayerCreator reads the same ints in the same order to rebuild it. eliminatedText and
 * participatingText are not written, so after a round trip they come back null.
 */
package elleria.section.events.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import elleria.R
import elleria.library.model.gson.People

@Keep
class Player(
        val isEliminated: Boolean? = null,
        val person: People? = null
) : Parcelable {

    var eliminatedText: String? = null
    var participatingText: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag
        isEliminated.let {
            out.writeInt(if (it == null) 0 else 1)
            if (it != null) out.writeInt(if (it) 1 else 0)
        }
        person.let {
            out.writeInt(if (it == null) 0 else 1)
            if (it != null) it.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Player> = PlayerCreator()

        fun getPlayerLabel(context: Context): String {
            return context.getString(R.string.prog_events_player)
        }
    }


    class PlayerCreator : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            return Player(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) People.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<out Player?> {
            return arrayOfNulls<Player>(size)
        }
    }
}
