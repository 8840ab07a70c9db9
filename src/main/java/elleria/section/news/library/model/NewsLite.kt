/*
 * Holds a lightweight article for lists. It is read from API JSON by Gson and passed between
 * components as a Parcelable. Its live start and end dates satisfy LiveTimed, and the pinned count
 * decides isTop. The companion holds the list projection and a newest-first sort.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Collections
import java.util.Date
import elleria.R
import elleria.library.model.gson.ImageTemplate
import unnamed.LiveTimed

@Keep
class NewsLite(
    val id: Int = 0,
    val title: String? = null,
    val lead: String? = null,
    val publishedAt: Date? = null,
    override val liveStartedAt: Date? = null,
    override val liveEndedAt: Date? = null,
    @SerializedName("articleArticleCategoriesPinnedCount")
    private val flagAsTop: Int,
    @SerializedName("firstImage")
    val image: ImageTemplate? = null
) : Parcelable, LiveTimed {

    fun isTop() = flagAsTop != 0

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(lead)
        // Dates are written as Serializable, which accepts null, so the creator reads them back
        // with nullable casts in the same order.
        dest.writeSerializable(publishedAt)
        dest.writeSerializable(liveStartedAt)
        dest.writeSerializable(liveEndedAt)
        dest.writeInt(flagAsTop)
        // image has to stay last, because createFromParcel reads it last.
        dest.writeParcelable(image, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsLite?> {
            override fun createFromParcel(source: Parcel): NewsLite {
                return NewsLite(
                    id = source.readInt(),
                    title = source.readString(),
                    lead = source.readString(),
                    publishedAt = source.readSerializable() as Date?,
                    liveStartedAt = source.readSerializable() as Date?,
                    liveEndedAt = source.readSerializable() as Date?,
                    flagAsTop = source.readInt(),
                    image = source.readParcelable(NewsLite::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<NewsLite?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_newsLite)
        }

        /**
         * Puts a list of articles read from the API in display order: newest first (sorted in
         * place).
         */
        @JvmStatic
        fun processList(list: List<NewsLite>) {
            // Only a list that passes the MutableList check is sorted; otherwise the call does
            // nothing.
            if (list is MutableList<NewsLite>) orderByDateDesc(list)
        }

        @JvmStatic
        @Synchronized
        fun orderByDateDesc(list: MutableList<NewsLite>) {
            Collections.sort(list, DateDescComparator)
        }

        /**
         * Newest first: an article published later sorts before an earlier one. A null entry
         * throws, and articles with no publishedAt go after the dated ones.
         */
        private val DateDescComparator = Comparator<NewsLite?> { lite1, lite2 ->
            if (lite1 == null || lite2 == null) throw NullPointerException()
            // The arguments are swapped to get descending order: for articles published on day 5
            // and day 3, compareValues(day 3, day 5) is negative, so the day 5 article sorts
            // first.
            compareValues(lite2.publishedAt, lite1.publishedAt)
        }
    }
}
