package elleria.section.replay.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import elleria.library.model.gson.program.ProgramLite

@Keep
class ProgramReplay : ProgramLite() {
    /**
     * Writes exactly one int, and the creator reads exactly one back, so parcels that embed these
     * inline stay in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    private class Creator : Parcelable.Creator<ProgramReplay> {
        override fun createFromParcel(`in`: Parcel): ProgramReplay {
            `in`.readInt()
            return ProgramReplay()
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
