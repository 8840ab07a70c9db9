/*
 * Holds the optional cgu and cdd LegalInfo entries of a user record and flattens them into an
 * Android Parcel. Each entry is written as an int presence flag (0 when absent, 1 when present),
 * followed by LegalInfo's own parcel data when present. CREATOR reads them back in the same
 * cgu-then-cdd order, so writer and reader must change together.
 */
package com.torvito.android.api.pojo

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LegalUserInfo(
    /**
     * Contient les informations legal de la fiche utilisateur
     */
    val cgu: LegalInfo?,
    /**
     * Contient les informations cdd de la fiche utilisateur
     */
    val cdd: LegalInfo?,
) : Parcelable {
    fun hasCdd(): Boolean = cdd != null

    fun hasCgu(): Boolean = cgu != null

    /**
     * True as soon as either entry is present, so an object with only cdd still counts as having
     * consents.
     */
    fun hasConsents(): Boolean = hasCdd() || hasCgu()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) = with(out) {
        if (cgu == null) writeInt(0) else {
            writeInt(1)
            cgu.writeToParcel(out, flags)
        }

        if (cdd == null) writeInt(0) else {
            writeInt(1)
            cdd.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<LegalUserInfo> {
                override fun createFromParcel(parcel: Parcel) =
                    LegalUserInfo(
                        if (parcel.readInt() == 0) null else LegalInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else LegalInfo.CREATOR.createFromParcel(parcel),
                    )

                override fun newArray(size: Int): Array<LegalUserInfo?> = arrayOfNulls(size)
            }
    }
}
