/*
 * Holds a channel's id, name, light and dark image templates and a map from package id to channel
 * number, read by Gson under either of two key spellings and passed between components as a
 * Parcelable. Equality and hashing use only the id, while natural ordering compares names ignoring
 * case. The companion filters a list into an id order given as a comma-separated string, and sorts
 * a list by the channel number for one package id. getImageDarkIfNeedeed chooses between image and
 * darkImage, and darkImage falls back to image when the dark template holds no image.
 */
package elleria.library.model.gson.channel

import android.content.ComponentCallbacks
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseIntArray
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Collections
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.ImageTemplate
import unnamed.ConnectivityUtils
import unnamed.R
import unnamed.VersionUtils
import org.koin.android.ext.android.getKoin

@Keep
class ChannelLite(
    @SerializedName(value = "id", alternate = ["Id"]) val id: Int,
    @SerializedName(value = "name", alternate = ["Name"]) val name: String?,
    @SerializedName(value = "image", alternate = ["Image"]) val image: ImageTemplate?,
    @SerializedName(
        value = "darkImageTemplate",
        alternate = ["DarkImage"]
    ) private val darkImageTemplate: ImageTemplate?,
    @SerializedName(
        value = "channelNumbers",
        alternate = ["CanalNumbers"]
    ) val channelNumbers: SparseIntArray
) : Comparable<ChannelLite>, Parcelable {

    /**
     * Computed once at construction: the dark template when it has an image, else image. For
     * example, a dark template with no image makes darkImage the same object as image.
     */
    val darkImage: ImageTemplate? = darkImageTemplate?.takeIf { it.hasImage() } ?: image

    /**
     * SparseIntArray.append is quick when bouquetId is above every existing key and otherwise acts
     * like put; an existing key's number is replaced.
     */
    fun appendCanalNumber(bouquetId: Int, canal: Int) {
        channelNumbers.append(bouquetId, canal)
    }

    /**
     * Agrees with hashCode, which is the id, so two instances with the same id but different names
     * or numbers count as equal.
     */
    override fun equals(other: Any?) = when {
        other !is ChannelLite -> {
            false
        }
        other === this -> {
            true
        }
        else -> {
            other.id == id
        }
    }

    // Package id -1 is looked up under key -2
    fun getCanalForPackageId(packageId: Int) =
        channelNumbers.get(if (packageId == -1) -2 else packageId, -1)

    /**
     * For -1 the key is the account's channel count, taken from BaseAccountManager in the Koin root
     * scope. Other ids are used as they are. A missing key gives -1.
     */
    fun getCanalForPackageId(context: Context, packageId: Int): Int {
        return if (packageId == -1) {
            val accountManager = (context.applicationContext as ComponentCallbacks).getKoin().get(
                BaseAccountManager::class,
                null,
                null
            ) as BaseAccountManager
            channelNumbers.get(accountManager.getChannelCount(context), -1)
        } else {
            channelNumbers.get(packageId, -1)
        }
    }

    /**
     * Returns darkImage only when it has an image and either forceDark is set or the device
     * supports a dark theme with dark mode on; every other case gives image, which may be null.
     */
    fun getImageDarkIfNeedeed(context: Context, forceDark: Boolean): ImageTemplate? {
        return (if (darkImage?.hasImage() == true) {
            if (forceDark) {
                darkImage
            } else {
                if (!VersionUtils.supportsDarkTheme() || !ConnectivityUtils.isDarkModeEnabled(context)) image else darkImage
            }
        } else image)
    }

    override fun hashCode() = id
    override fun toString() = name ?: ""

    /**
     * A receiver with a null name always sorts as less than the other channel.
     */
    override fun compareTo(other: ChannelLite) = name?.compareTo(other.name!!, true) ?: -1

    override fun describeContents() = 0

    /**
     * Writes the raw dark template rather than darkImage, so the fallback is worked out again on
     * read. createFromParcel must read in exactly this order: id, name, flag and image, flag and
     * dark template, count, then key/value pairs.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(name)
        if (image != null) {
            writeInt(1)
            image.writeToParcel(out, flags)
        } else {
            writeInt(0)
        }

        if (darkImageTemplate != null) {
            writeInt(1)
            darkImageTemplate.writeToParcel(out, flags)
        } else {
            writeInt(0)
        }

        val l = channelNumbers.size()
        var i = 0
        writeInt(l)
        while (i != l) {
            writeInt(channelNumbers.keyAt(i))
            writeInt(channelNumbers.valueAt(i))
            i++
        }
    }

    private class ChannelLiteCreator : Parcelable.Creator<ChannelLite> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            val id = readInt()
            val name = readString()
            // A zero flag means no image follows, so nothing more is read for that slot.
            val img = if (readInt() == 0) null else ImageTemplate.CREATOR.createFromParcel(parcel)
            val darkImg = if (readInt() == 0) null else ImageTemplate.CREATOR.createFromParcel(parcel)
            var l = readInt()
            val canalNumbers = SparseIntArray(l)

            // Pairs arrive in the ascending key order keyAt gave, so put keeps the array sorted as
            // it fills.
            while (l != 0) {
                canalNumbers.put(readInt(), readInt())
                l--
            }

            ChannelLite(id, name, img, darkImg, canalNumbers)
        }

        override fun newArray(size: Int) = arrayOfNulls<ChannelLite>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChannelLite> = ChannelLiteCreator()

        @JvmStatic
        fun getProjection(context: Context): String = getProjectionLabel(context)

        @JvmStatic
        fun getProjectionSimple(context: Context) = getSimpleProjectionLabel(context)

        @JvmStatic
        fun orderAndFilterByCustomGuid(fullChannelLites: MutableList<ChannelLite>, guids: String?) {
            filterByGuidList(fullChannelLites, guids)
        }

        private fun getProjectionLabel(context: Context) = context.getString(R.string.proj_channel)

        private fun getSimpleProjectionLabel(context: Context) = context.getString(R.string.proj_channel_simple)

        /**
         * Keeps only channels whose id text equals an entry, in the entries' order; e.g. guids
         * "7,3,9" on channels 3, 5, 7 leaves 7 then 3. Entries are compared untrimmed, unmatched
         * ones are skipped and a repeated entry adds its channel twice. Null or empty guids leave
         * the list unchanged.
         */
        private fun filterByGuidList(fullChannelLites: MutableList<ChannelLite>, guids: String?) {
            if (TextUtils.isEmpty(guids)) return

            val myChannels = guids!!.split(Regex(","))
            val myChannels2 = ArrayList<ChannelLite>(myChannels.size)

            for (guid in myChannels) {
                for (cl in fullChannelLites) {
                    if (cl.id.toString() == guid) {
                        myChannels2.add(cl)
                        break
                    }
                }
            }

            fullChannelLites.clear()
            fullChannelLites.addAll(myChannels2)
            myChannels2.clear()
        }

        /**
         * Sorts in place by the channel number for packageId, ascending; a channel or null element
         * with no number gets -1 and sorts before any non-negative number. Collections.sort is
         * stable, so ties keep their order. The lock is the companion object.
         */
        @JvmStatic
        @Synchronized
        fun sortByPackageId(list: MutableList<ChannelLite>, packageId: Int) {
            Collections.sort(list) { o1, o2 ->
                compareCanals(
                    packageId,
                    o1,
                    o2
                )
            }
        }

        private fun compareCanals(packageId: Int, o1: ChannelLite?, o2: ChannelLite?): Int {
            val c1 = o1?.getCanalForPackageId(packageId) ?: -1
            val c2 = o2?.getCanalForPackageId(packageId) ?: -1
            return c1.compareTo(c2)
        }
    }
}
