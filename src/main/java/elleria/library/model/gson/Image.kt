/*
 * Wraps a nullable URL template as a Parcelable value and hands out an ImageTemplate built from it
 * on first read. Only the URL string goes into the parcel.
 */
package elleria.library.model.gson

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Image(private val urlTemplate: String? = "") : Parcelable {

    private var tmp: ImageTemplate? = null

    val imageTemplate: ImageTemplate
        get() {
            // The template is built once and cached in tmp, which sits outside the constructor, so
            // data-class equals, hashCode and copy ignore it.
            if (tmp == null)
                tmp = ImageTemplate(urlTemplate)
            return tmp!!
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(urlTemplate)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                Image(readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}
