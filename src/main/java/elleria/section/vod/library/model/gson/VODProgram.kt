package elleria.section.vod.library.model.gson

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import elleria.library.model.gson.program.ProgramLite

/**
 * Video on Demand program, a [ProgramLite].
 */
@Keep
class VODProgram : ProgramLite() {

    /**
     * Write and read must stay paired: one int out, one int in, and createFromParcel returns a new
     * VODProgram.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // no fields here
        out.writeInt(1)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<VODProgram> {
            override fun createFromParcel(`in`: Parcel): VODProgram {
                // no fields here
                `in`.readInt()
                return VODProgram()
            }

            override fun newArray(size: kotlin.Int): Array<VODProgram?> = kotlin.arrayOfNulls(size)
        }
    }
}
