/*
 * Holds the list found under the "programs" key, null until assigned.
 */
package elleria.section.replay.library.model.gson

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VodPrograms {

    @SerializedName("programs")
    var programs: List<ProgramReplay>? = null
}
