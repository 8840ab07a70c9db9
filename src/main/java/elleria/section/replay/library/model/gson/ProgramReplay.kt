package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.library.model.gson.program.ProgramLite

@Keep
class ProgramReplay : ProgramLite {

    constructor() : super()

    private constructor(`in`: Parcel) : super(`in`)

    /**
     * Writes ProgramLite's fields, and the creator reads them back, so parcels that embed these
     * inline stay in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
    }

    private class Creator : Parcelable.Creator<ProgramReplay> {
        override fun createFromParcel(`in`: Parcel): ProgramReplay {
            return ProgramReplay(`in`)
        }

        override fun newArray(size: Int): Array<ProgramReplay?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramReplay> = Creator()
    }
}
