/*
 * Holds one slideshow entry's title, description and image URL, filled by Gson from JSON keys
 * where annotated, and passed between Android components as a Parcelable.
 */
package elleria.section.slideshow.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SlideShowItem(
        val title: String? = null,
        @SerializedName("description_text")
        val description: String? = null,
        @SerializedName("image_url")
        val imageUrl: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The three strings are written positionally, so this order must match the reads in
     * createFromParcel; a new field must be added at the same place in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.title)
        dest.writeString(this.description)
        dest.writeString(this.imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideShowItem> = object : Parcelable.Creator<SlideShowItem> {
            override fun createFromParcel(source: Parcel): SlideShowItem = SlideShowItem(source.readString(), source.readString(), source.readString())
            override fun newArray(size: Int): Array<SlideShowItem?> = arrayOfNulls(size)
        }
    }
}
