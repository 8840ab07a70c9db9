/*
 * Holds one picture in a person's slideshow, with an id, a title and an optional image from the
 * API. The image getter always returns a template, falling back to one built from an empty string
 * when no image came. Parcelling writes a presence flag before the image so the creator knows
 * whether to read one, and getProjection provides the slideshow request projection.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.R
import elleria.library.model.gson.Image
import elleria.library.model.gson.ImageTemplate

@Keep
data class PeopleSlideshowPicture(
    val id: Int = 0,
    val title: String = "",
    private val firstImage: Image? = null
) : Parcelable {

    val image: ImageTemplate
        get() = firstImage?.imageTemplate ?: ImageTemplate("")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)

        // A flag of 0 means no image follows, and 1 means the image's own fields follow;
        // createFromParcel reads the flag and calls Image.CREATOR only when it is non-zero.
        if (firstImage == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            firstImage.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PeopleSlideshowPicture?> {
            override fun createFromParcel(source: Parcel): PeopleSlideshowPicture {
                return PeopleSlideshowPicture(
                    source.readInt(),
                    source.readString()!!,
                    if (source.readInt() == 0) null else Image.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<PeopleSlideshowPicture?> {
                return arrayOfNulls(size)
            }
        }

        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_peopleslideshow)
        }
    }
}
