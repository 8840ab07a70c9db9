/*
 * Adds an optional credit and Parcelable support to a PrismaResizer, which is built from the
 * origin URL read from the JSON key "urlTemplate". It also gives named entry points to the
 * inherited exactSize overloads. The URL and the credit are parceled in a fixed order that CREATOR
 * mirrors.
 */
package elleria.library.model.gson

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.telsanex.common.core.images.PrismaResizer

@Keep
class ImageTemplate @JvmOverloads constructor(
        @SerializedName("urlTemplate") val originUrl: String?,
        val credit: String? = null) : PrismaResizer(originUrl) {

    /**
     * Each exactSizeForJava overload passes its arguments unchanged to the inherited exactSize
     * with the same parameter list.
     */
    fun exactSizeForJava(imageSizeString: String): String {
        return this.exactSize(imageSizeString)
    }

    fun exactSizeForJava(imageSizeString: String, crop: String): String {
        return this.exactSize(imageSizeString, crop)
    }

    fun exactSizeForJava(width: Int, height: Int, crop: String): String {
        return this.exactSize(width, height, crop)
    }

    /**
     * The URL is written before the credit, and createFromParcel reads two strings in that same
     * order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(originUrl)
        writeString(credit)
    }

    override fun toString(): String {
        // A null URL prints as an empty string instead of "null".
        return originUrl ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageTemplate> = object : Parcelable.Creator<ImageTemplate> {

            override fun createFromParcel(parcel: Parcel): ImageTemplate = parcel.run {
                ImageTemplate(readString(), readString())
            }

            override fun newArray(size: Int): Array<ImageTemplate?> {
                return arrayOfNulls(size)
            }
        }
    }
}
