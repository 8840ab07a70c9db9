/*
 * Parcelable holder for four strings taken from a SportCompet, built by create and passed through
 * a Bundle.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import elleria.section.sport.library.model.SportCompet

/**
 * Contains a reduced version of a [SportCompet] to be written into and read from a bundle
 *
 */
data class SportCompetLite(
        val sportType: String?,
        val label: String?,
        val identifier: String?,
        val newsFilter: String?
) : Parcelable {

    /**
     * It is not a constructor property, so equals, hashCode and copy ignore it. It is also not
     * written to the parcel, so instances rebuilt by CREATOR have it null.
     */
    var matches: ArrayList<SportCompet.Set.Match>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sportType)
        dest.writeString(label)
        dest.writeString(identifier)
        dest.writeString(newsFilter)
    }

    companion object {

        fun create(sportType: String, sportCompet: SportCompet): SportCompetLite {
            return SportCompetLite(sportType, sportCompet.label, sportCompet.identifier, sportCompet.newsFilter)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SportCompetLite> = object : Parcelable.Creator<SportCompetLite> {
            // Reads the strings in the same order that writeToParcel writes them; changing one
            // order without the other mixes up the fields.
            override fun createFromParcel(parcel: Parcel) = SportCompetLite(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<SportCompetLite>(size)
        }
    }
}
