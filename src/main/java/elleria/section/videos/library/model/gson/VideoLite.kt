/*
 * Parcelable video summary, passed for example as the intent extra the player activity reads.
 * Writing and reading follow one fixed field order.
 */
package elleria.section.videos.library.model.gson

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.R
import elleria.library.model.gson.ImageTemplate

@Keep
data class VideoLite(
    var providerId: String,
    var title: String,
    var categoryId: Int = 0,
    var categorySlug: String? = null,
    var Permalink: String? = null,
    var BoneUUID: String? = null,
    var Url: String? = null,
    var Platform: String? = null,
    var Image: ImageTemplate? = null,
    var Timestamp: Long = 0,
    var duration: Int = 0
) : Parcelable {
    /**
     * Case-insensitive match on Platform; a null Platform gives false.
     */
    val isBrightcove: Boolean
        get() = Platform.equals("brightcove", ignoreCase = true)

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order. createFromParcel must read them back in exactly
     * this sequence and with the same types, or values shift into the wrong fields.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(providerId)
        dest.writeString(title)
        dest.writeInt(categoryId)
        dest.writeString(categorySlug)
        dest.writeString(Permalink)
        dest.writeString(BoneUUID)
        dest.writeString(Url)
        dest.writeString(Platform)
        dest.writeParcelable(Image, flags)
        dest.writeLong(Timestamp)
        dest.writeInt(duration)
    }

    companion object {
        @JvmStatic
        fun getProjection(context: Context): String = context.getString(R.string.proj_videolite)

        @JvmStatic
        fun getProjectionNoBoneUUID(context: Context): String =
            context.getString(R.string.proj_videolite_no_bone_uuid)

        @JvmField
        val CREATOR: Parcelable.Creator<VideoLite> = VideoLiteCreator()
    }


    private class VideoLiteCreator : Parcelable.Creator<VideoLite> {
        override fun createFromParcel(`in`: Parcel) =
            VideoLite(
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readInt(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readParcelable(VideoLite::class.java.classLoader),
                `in`.readLong(),
                `in`.readInt()
            )

        override fun newArray(size: Int) = arrayOfNulls<VideoLite>(size)
    }
}
