/*
 * Category ID and display title shown above a home row.
 */
package elleria.section.vod.library.model.gson

import androidx.annotation.Keep

@Keep
data class VODHomeHeader(
        val id: Int,
        val title: String)
