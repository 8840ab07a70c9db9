/*
 * Holds one VOD catalogue item as Gson reads it, with every field nullable, and carries it between
 * components as a Parcelable. Each nullable number or nested object is written as a 0/1 presence
 * flag followed by its value, and CREATOR reads the same sequence back, so writeToParcel and
 * createFromParcel must keep the same field order. FormatGenre and Genre repeat this scheme for
 * the genre name. rate maps the raw rating to the display scale, and isSeasonCollection tells
 * collections apart by their JSON type name.
 */
package elleria.section.vod.library.model.gson

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import elleria.library.model.gson.ImageTemplate

@Keep
class VodItem(
        @SerializedName("__typename")
        var itemType: String?,

        var id: String?,
        var title: String?,

        var releasedYear: Int?,
        var rating: Double?,
        var image: ImageTemplate?,
        var formatGenre: FormatGenre?,
        var duration: Int?,
        @SerializedName("itemIndex")
        var season: Int?,
        @SerializedName("childCount")
        var episodeCount: Int?) : Parcelable {

    /**
     * -1.0 stands for no rating: null gives -1.0, values of -1 or below pass through, and others
     * become 1 + rating × 4, so 0.25 gives 2.0 and 1.0 gives 5.0.
     */
    val rate: Double
        get() = when {
            rating == null -> -1.0
            rating!! > -1.0 -> 1 + rating!! * 4.0
            else -> rating!!
        }

    val isSeasonCollection: Boolean
        get() = itemType == "VodCollection"

    override fun describeContents() = 0

    /**
     * The field order and flag scheme must mirror CREATOR.createFromParcel exactly; reordering one
     * field shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemType)
        out.writeString(id)
        out.writeString(title)
        // Example: a value of 90 writes 1 then 90, while null writes only 0, so the reader reads a
        // value only after a non-zero flag.
        when (releasedYear) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(releasedYear!!)
            }
        }
        when (rating) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeDouble(rating!!)
            }
        }
        // writeParcelable stores the class name with the object, so the reader passes a class
        // loader to rebuild it; null is written as an empty marker by the platform call itself.
        out.writeParcelable(image, flags)
        when (formatGenre) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The nested fields are written inline after the flag, without a class name, so
                // the reader calls FormatGenre.CREATOR directly.
                formatGenre!!.writeToParcel(out, flags)
            }
        }
        when (duration) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(duration!!)
            }
        }
        when (season) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(season!!)
            }
        }
        when (episodeCount) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(episodeCount!!)
            }
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<VodItem> {
            // Constructor arguments are evaluated in order, matching the write order: three
            // strings, then the flagged year and rating, the image, the flagged genre, and the
            // flagged duration, season and episode count.
            override fun createFromParcel(`in`: Parcel) = VodItem(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    when (`in`.readInt()) {
                        // Any non-zero flag means a value follows.
                        0 -> null
                        else -> `in`.readInt()
                    },
                    when (`in`.readInt()) {
                        0 -> null
                        else -> `in`.readDouble()
                    },
                    `in`.readParcelable(VodItem::class.java.classLoader),
                    when (`in`.readInt()) {
                        0 -> null
                        else -> FormatGenre.CREATOR.createFromParcel(`in`)
                    },
                    when (`in`.readInt()) {
                        0 -> null
                        else -> `in`.readInt()
                    },
                    when (`in`.readInt()) {
                        0 -> null
                        else -> `in`.readInt()
                    },
                    when (`in`.readInt()) {
                        0 -> null
                        else -> `in`.readInt()
                    }
            )

            override fun newArray(size: kotlin.Int): Array<VodItem?> = kotlin.arrayOfNulls(size)
        }
    }

    /**
     * Mirrors the JSON nesting of a genre object inside the format genre; toString delegates to
     * Genre, which gives its name.
     */
    @Keep
    data class FormatGenre(var genre: Genre?) : Parcelable {

        override fun toString() = genre.toString()

        override fun describeContents() = 0

        /**
         * Same 0/1 flag scheme as VodItem, read back by the CREATOR below.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            when (genre) {
                null -> out.writeInt(0)
                else -> {
                    out.writeInt(1)
                    genre!!.writeToParcel(out, flags)
                }
            }
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR = object : Parcelable.Creator<FormatGenre> {
                override fun createFromParcel(`in`: Parcel) = FormatGenre(when (`in`.readInt()) {
                    0 -> null
                    else -> Genre.CREATOR.createFromParcel(`in`)
                })

                override fun newArray(size: kotlin.Int): Array<FormatGenre?> = kotlin.arrayOfNulls(size)
            }
        }

        @Keep
        data class Genre(var name: String?) : Parcelable {

            override fun describeContents() = 0

            /**
             * An absent name shows as an empty string.
             */
            override fun toString() = name ?: ""

            override fun writeToParcel(out: Parcel, flags: Int) {
                // writeString accepts null and readString gives null back, so no flag is needed
                // here.
                out.writeString(name)
            }

            companion object {
                @JvmField
                @Suppress("unused")
                val CREATOR = object : Parcelable.Creator<Genre> {
                    override fun createFromParcel(`in`: Parcel) = Genre(
                            `in`.readString())
                    override fun newArray(size: kotlin.Int): Array<Genre?> = kotlin.arrayOfNulls(size)
                }
            }
        }
    }
}
