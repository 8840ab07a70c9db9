/*
 * Holds preroll settings made of an ad URL, a timeout and a debug switch, and exports them through
 * toBundle or a Parcel. ImaConfigCreator reads the fields in the order writeToParcel writes them.
 * Each nullable number is preceded by an int presence flag.
 */
package com.telsanex.youpub.ads

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class PrerollImaConfig(
    val url: String? = null,
    val timeoutInMs: Float? = null,
    val debugAds: Boolean? = null
) : Parcelable {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        // url is put even when null, so the "ima_url" key always exists. "timeout_ms" and "debug"
        // appear only when their values are set.
        bundle.putString("ima_url", url)
        timeoutInMs?.let { bundle.putFloat("timeout_ms", it.toFloat()) }
        debugAds?.let { bundle.putBoolean("debug", it) }
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // A timeout of 250f writes 1 then 250f. Null writes only 0, which the creator reads back
        // as null without consuming a float.
        timeoutInMs?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)
        debugAds?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollImaConfig> = ImaConfigCreator()
    }

    class ImaConfigCreator : Parcelable.Creator<PrerollImaConfig> {
        /**
         * Each takeIf gate must sit directly before the read it guards, because skipping a read on
         * flag 0 keeps the next field aligned.
         */
        override fun createFromParcel(source: Parcel) = PrerollImaConfig(
            source.readString(),
            source.readInt().takeIf { it != 0 }?.let { source.readFloat() },
            source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 }
        )

        override fun newArray(size: Int): Array<PrerollImaConfig?> = arrayOfNulls(size)
    }
}
