/*
 * Carries a sport's label, its sport key and its competition list through Android parcels.
 * writeToParcel writes the two strings, then the list size, then each SportCompetLite with that
 * class's own writer. CREATOR reads the values back in the same order, so the two methods must
 * change together. fromSport builds an instance from a Sport and a competition list that the
 * caller has already built.
 */
package elleria.section.sport.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

import unnamed.SportCompetLite

@Keep
data class SportLite(
        val label: String? = null,
        val sport: String? = null,
        val competitions: ArrayList<SportCompetLite>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(label)
            writeString(sport)

            // The count written here tells createFromParcel how many competitions to read back. An
            // empty list writes 0 and is restored as an empty list.
            writeInt(competitions.size)
            competitions.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SportLite> {
            override fun createFromParcel(parcel: Parcel): SportLite {

                return SportLite(parcel.readString(), parcel.readString(), parcel.run {
                    val size = readInt()
                    val tmpCompetitions = ArrayList<SportCompetLite>(size)
                    for (i in 0 until size) tmpCompetitions.add(SportCompetLite.CREATOR.createFromParcel(this))
                    return@run tmpCompetitions
                })
            }

            override fun newArray(size: Int): Array<SportLite?> {
                return arrayOfNulls(size)
            }
        }

        fun fromSport(sport: Sport, competitions: ArrayList<SportCompetLite>): SportLite {
            return SportLite(sport.label, sport.sport, competitions)
        }
    }
}
