/*
 * Groups a titled set of players with participating and excluded labels, and implements Parcelable
 * by hand. writeToParcel writes the four strings, then a presence flag and, when the list exists,
 * its size followed by each Player's own layout. ShowPlayersCreator reads everything back in
 * exactly that order. Players are written inline with no class marker, so Player's layout must
 * stay in step with this reader.
 */
package elleria.section.events.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ShowPlayers(
        var Title: String? = null,
        var TitleSlug: String? = null,
        var ParticipatingLabel: String? = null,
        var ExcludeLabel: String? = null,
        var Players: ArrayList<Player>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.Title)
        out.writeString(this.TitleSlug)
        out.writeString(this.ParticipatingLabel)
        out.writeString(this.ExcludeLabel)
        // Presence flag, then size and items
        Players.let {
            out.writeInt(if (it == null) 0 else 1)
            if (it != null) {
                out.writeInt(it.size)
                for (player in it) {
                    player.writeToParcel(out, flags)
                }
            }

        }
    }

    companion object {

        @JvmField
        val CREATOR : Parcelable.Creator<ShowPlayers> = ShowPlayersCreator()

    }

    class ShowPlayersCreator : Parcelable.Creator<ShowPlayers> {
        override fun createFromParcel(parcel: Parcel): ShowPlayers {
            // Kotlin evaluates arguments left to right, so the four reads map in turn to Title,
            // TitleSlug, ParticipatingLabel and ExcludeLabel.
            return ShowPlayers(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // The size is read only after a nonzero flag; for example, two players are
                        // stored as the ints 1 and 2, followed by two Player records.
                        val size = parcel.readInt()
                        ArrayList<Player>(size).apply {
                            for (index in 0 until size) {
                                this.add(Player.CREATOR.createFromParcel(parcel))
                            }
                        }
                    })
        }

        override fun newArray(size: Int): Array<out ShowPlayers?> {
            return arrayOfNulls(size)
        }

    }

}
