/*
 * Holds a person with an id, a full name and an optional image, and passes it between components
 * as a Parcelable. `writeToParcel` writes the id, the name, a 0/1 image-present flag and then the
 * image. `ParcelableCreator` reads the fields back in that same order.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.batch.android.R
import elleria.library.model.gson.Image
import elleria.library.model.gson.ImageTemplate

data class People(
    val id: Int = 0,
    val fullname: String = "",
    private val image: Image? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The field order here must match `createFromParcel` exactly, or the fields read back will be
     * shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(fullname)
        if (image != null) {
            dest.writeInt(1)
            image.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Returns a new `ImageTemplate` built from an empty string instead of null, so callers never
     * have to check for null.
     */
    fun getImage(): ImageTemplate = image?.imageTemplate ?: ImageTemplate("")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<People> = ParcelableCreator()

        fun getLabel(context: Context): String = context.getString(R.string.people)
    }

    class ParcelableCreator : Parcelable.Creator<People> {
        override fun createFromParcel(source: Parcel) = People(
            source.readInt(),
            source.readString()!!,
            if (source.readInt() != 0) Image.CREATOR.createFromParcel(source) else null
        )

        override fun newArray(size: Int): Array<People?> = arrayOfNulls(size)
    }
}
