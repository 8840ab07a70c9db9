/*
 * Holds one deep link's id, label, sort order, URL template, app package and type. It makes them
 * Parcelable and builds a Uri by filling the template with a value. writeToParcel and
 * createFromParcel must keep the same field order, or the fields come back mixed up.
 */
package unnamed

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class DeepLinkInfo(val itemId: Int,
                   val label: String,
                   val sortOrder: Int,
                   private val urlTemplate: String,
                   val appPackageName: String,
                   val type: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(itemId)
        out.writeString(label)
        out.writeInt(sortOrder)
        out.writeString(urlTemplate)
        out.writeString(appPackageName)
        out.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkInfo> = object : Parcelable.Creator<DeepLinkInfo> {
            override fun createFromParcel(source: Parcel): DeepLinkInfo {
                // Reads the fields in the order they were written: int, string, int, then three
                // strings. A null string from the parcel makes !! throw.
                return DeepLinkInfo(source.readInt(), source.readString()!!, source.readInt(), source.readString()!!, source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<DeepLinkInfo?> {
                return arrayOfNulls(size)
            }
        }
    }




    /**
     * Build the Uri given the url with a placeholder for parameter
     * @param s the parameter to insert into the url
     * @return the built uri
     */
    fun buildUri(s: String): Uri {
        // urlTemplate needs a String.format placeholder, so a template ending in %s with s = "42"
        // ends in 42. A template with no placeholder ignores s.
        return Uri.parse(String.format(urlTemplate, s))
    }


}
