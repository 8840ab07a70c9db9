/*
 * Holds the url returned by the save call.
 */
package elleria.section.prg_week.library.model.gson

import androidx.annotation.Keep

@Keep
data class PrgWeekResult(
        val url: String
)
