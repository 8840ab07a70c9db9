package elleria.section.vod.library.model.gson

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import elleria.library.model.gson.program.ProgramLite

/**
 * Video on Demand program, a [ProgramLite].
 */
@Keep
class VODProgram : ProgramLite {

    constructor() : super()

    private constructor(`in`: Parcel) : super(`in`)

    /**
     * Write and read must stay paired: the parcel is ProgramLite's, and createFromParcel returns a
     * VODProgram read from it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // no fields of its own
        super.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<VODProgram> {
            override fun createFromParcel(`in`: Parcel): VODProgram {
                return VODProgram(`in`)
            }

            override fun newArray(size: kotlin.Int): Array<VODProgram?> = kotlin.arrayOfNulls(size)
        }
    }
}
