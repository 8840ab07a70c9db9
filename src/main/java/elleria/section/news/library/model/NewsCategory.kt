/*
 * Holds an article category's id and name and parcels them as an int followed by a string, which
 * the creator reads back in the same order. getProjection supplies the projection resource used
 * for category requests.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.R

@Keep
data class NewsCategory(
    var id: Int,
    var name: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsCategory?> {
            override fun createFromParcel(source: Parcel): NewsCategory {
                return NewsCategory(source.readInt(), source.readString())
            }

            override fun newArray(size: Int): Array<NewsCategory?> {
                return arrayOfNulls(size)
            }
        }

        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_newsCategory)
        }
    }
}
