package unnamed

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable value object describing one deep link target; all fields are fixed at construction.
 */
class DeepLinkInfo(private val itemId: Int,
                   private val label: String,
                   private val sortOrder: Int,
                   private val urlTemplate: String,
                   private val appPackageName: String,
                   private val type: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the wire format and must match the read order in createFromParcel exactly.
     */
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
                // The non-null assertions hold because every String field is non-null and is
                // always written.
                return DeepLinkInfo(source.readInt(), source.readString()!!, source.readInt(), source.readString()!!, source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<DeepLinkInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Get the app package name
     * @return the app package name
     */
    fun getAppPackageName(): String {
        return appPackageName
    }

    /**
     * Returns the id of the item
     * @return the item id
     */
    fun getItemId(): Int {
        return itemId
    }

    /**
     * Returns the label
     * @return the label
     */
    fun getLabel(): String {
        return label
    }

    /**
     * Build the Uri given the url with a placeholder for parameter
     * @param s the parameter to insert into the url
     * @return the built uri
     */
    fun buildUri(s: String): Uri {
        // The template must contain one format placeholder such as %s: "a/%s/b" with "42" parses
        // as "a/42/b".
        return Uri.parse(String.format(urlTemplate, s))
    }

    /**
     * Returns the sort order of this item
     * @return the sort order
     */
    fun getSortOrder(): Int {
        return sortOrder
    }

    /**
     * Return the type of the deeplink
     * @return the type
     */
    fun getType(): String {
        return type
    }
}
