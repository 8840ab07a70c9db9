/*
 * Models a GraphQL response of video categories and videos, and lets the nested types pass through
 * Android Parcels. VideoCategories and Videos write an element count and then each element, while
 * ListCategory and List add no bytes of their own and defer to ItemCategory and ItemVideo. Those
 * two items write their fields in a fixed order and put a 0/1 flag before each nullable nested
 * object. Each CREATOR must read back in exactly the same order. ItemVideo can also be flattened
 * into a VideoLite.
 */
package elleria.section.videos.library.model.gson.graphql

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Date
import elleria.library.model.gson.Image
import elleria.library.model.gson.ImageTemplate
import elleria.section.videos.library.model.gson.VideoLite

/**
 * Only the nested classes implement Parcelable; this outer wrapper and VideosWrapper just hold the
 * top-level field of the response.
 */
@Keep
data class VideoCategoriesWrapper constructor(
    val channels: VideoCategories
) {

    @Keep
    data class VideoCategories constructor(
        val list: ArrayList<ListCategory>
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The count comes first so the creator knows how many elements follow. An empty list
            // writes only a 0.
            out.writeInt(list.size)
            list.forEach { it.writeToParcel(out, flags) }
        }

        @Keep
        data class ListCategory constructor(
            val item: ItemCategory
        ) : Parcelable {

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // No marker is written here, so a parcelled ListCategory is byte-for-byte an
                // ItemCategory, and the creator below reads one straight back.
                item.writeToParcel(out, flags)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<ListCategory> = object : Parcelable.Creator<ListCategory> {

                    override fun createFromParcel(parcel: Parcel): ListCategory = ListCategory(
                        ItemCategory.CREATOR.createFromParcel(parcel)
                    )

                    override fun newArray(size: Int): Array<ListCategory?> = arrayOfNulls(size)

                }

            }

        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoCategories> {

                override fun createFromParcel(parcel: Parcel) = VideoCategories(
                        arrayListOf<ListCategory>().apply {
                            // The count read here is the one written by writeToParcel above. A
                            // value of 0 or less makes repeat run zero times and yields an empty
                            // list.
                            repeat(parcel.readInt()) {
                                add(ListCategory.CREATOR.createFromParcel(parcel))
                            }
                        }
                )

                override fun newArray(size: Int): Array<VideoCategories?> = arrayOfNulls(size)

            }

        }

    }

    @Keep
    data class Videos constructor(
        val list: ArrayList<List>
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same layout as VideoCategories: the size followed by each element, with no
            // per-element flag because elements are never null.
            out.writeInt(list.size)
            list.forEach { it.writeToParcel(out, flags) }
        }

        @Keep
        data class List constructor(
            val item: ItemVideo
        ) : Parcelable {

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Like ListCategory, this delegates entirely to the wrapped item, so Videos holds
                // a count followed by that many ItemVideo records.
                item.writeToParcel(out, flags)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<List> = object : Parcelable.Creator<List> {

                    override fun createFromParcel(parcel: Parcel): List = List(
                        ItemVideo.CREATOR.createFromParcel(parcel)
                    )

                    override fun newArray(size: Int): Array<List?> = arrayOfNulls(size)

                }

            }

        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Videos> {

                // Reads the size and then that many List entries. It relies on writeToParcel
                // having written them with no gaps or markers between them.
                override fun createFromParcel(parcel: Parcel) = Videos(
                    arrayListOf<List>().apply { repeat(parcel.readInt()) { add(List.CREATOR.createFromParcel(parcel)) } }
                )

                override fun newArray(size: Int): Array<Videos?> = arrayOfNulls(size)

            }

        }

    }

    /**
     * Not Parcelable; it only holds a Videos value as it arrives in the response.
     */
    @Keep
    data class VideosWrapper constructor(
        val item: Videos
    )

    /**
     * A category can hold videos, a parent category and subcategories. Each present one is written
     * in full inside this record, so the parcel nests as deep as the object graph does.
     */
    @Keep
    data class ItemCategory constructor(
        val id: Int = 0,
        val slug: String = "",
        val title: String = "",
        private val thumbnail: Image? = null,
        val videos: Videos? = null,
        val parent: ItemCategory? = null,
        val subCategories: VideoCategories? = null
    ) : Parcelable {

        // Falls back to an empty template when no image is set
        fun getThumbnail(): ImageTemplate = thumbnail?.imageTemplate ?: ImageTemplate("")

        override fun describeContents(): Int = 0

        /**
         * The write order here (id, slug, title, then the four flagged optionals) is the contract
         * that the CREATOR's read order must mirror.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(id)
                writeString(slug)
                writeString(title)
                // A 0 marks an absent value and a 1 marks that the object's data follows. The
                // reader tests for 0, so any nonzero flag is taken as present.
                if (thumbnail == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    thumbnail.writeToParcel(out, flags)
                }
                if (videos == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    videos.writeToParcel(out, flags)
                }
                if (parent == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    parent.writeToParcel(out, flags)
                }
                if (subCategories == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    subCategories.writeToParcel(out, flags)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ItemCategory> = object : Parcelable.Creator<ItemCategory> {

                // Kotlin evaluates arguments left to right, so the reads happen in write order.
                // The !! on slug and title holds because both are non-null and were written as
                // non-null strings.
                override fun createFromParcel(parcel: Parcel): ItemCategory = ItemCategory(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Videos.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else VideoCategories.CREATOR.createFromParcel(parcel)

                )

                override fun newArray(size: Int): Array<ItemCategory?> = arrayOfNulls(size)

            }

        }

    }

    @Keep
    data class ItemVideo constructor(
        val boneUUID: String = "",
        val slug: String = "",
        val title: String = "",
        val url: String? = null,
        val providerId: String? = null,
        val duration: Int = 0,
        val category: ItemCategory,
        val related: Videos? = null,
        val publishedAt: Date? = null,
        val contentPlayableUrl: String? = null,
        private val thumbnail: Image? = null
    ) : Parcelable {

        /**
         * Missing values become defaults: a null providerId gives an empty string and a null
         * publishedAt gives Timestamp 0. A date 1500 ms after the epoch gives Timestamp 1500.
         * Platform is always set to the same fixed string.
         */
        fun convertToVideoLite(): VideoLite {
            val lite = VideoLite(providerId ?: "", title)
            lite.BoneUUID = boneUUID
            lite.Timestamp = publishedAt?.time ?: 0L
            lite.Platform = "brightcove"
            lite.Permalink = url
            lite.Url = contentPlayableUrl
            lite.categoryId = category.id
            lite.categorySlug = category.slug
            lite.duration = duration
            return lite
        }

        // Falls back to an empty template when no image is set
        fun getThumbnail(): ImageTemplate = thumbnail?.imageTemplate ?: ImageTemplate("")

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(boneUUID)
                writeString(slug)
                writeString(title)
                writeString(url)
                writeString(providerId)
                writeInt(duration)
                // Category is non-null, so it is written with no presence flag, and the reader
                // calls ItemCategory's CREATOR unconditionally at this position.
                category.writeToParcel(out, flags)
                if (related == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    related.writeToParcel(out, flags)
                }
                // Date is Serializable, so it goes through writeSerializable, which also carries
                // null. The creator casts the result back with as Date?.
                writeSerializable(publishedAt)
                writeString(contentPlayableUrl)
                if (thumbnail == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    thumbnail.writeToParcel(out, flags)
                }
            }
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<ItemVideo> {

                // The arguments are read in the order writeToParcel wrote them. Url, providerId
                // and contentPlayableUrl may be null, while the first three strings are asserted
                // non-null.
                override fun createFromParcel(parcel: Parcel): ItemVideo = ItemVideo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    ItemCategory.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Videos.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date?,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<ItemVideo?> = arrayOfNulls(size)

            }

        }

    }

}
