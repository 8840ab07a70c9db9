/*
 * Moshi model of a tag and a version that can also be passed in a Parcel.
 */
package com.torvito.android.api.pojo

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LegalInfo(
    val tag: String,
    val version: Long
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
        dest.writeLong(version)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LegalInfo> {
            // Reads must follow the order used in writeToParcel; a null tag string makes the
            // non-null assertion throw.
            override fun createFromParcel(source: Parcel) = LegalInfo(
                source.readString()!!,
                source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<LegalInfo>(size)
        }
    }
}
