/*
 * A nullable item list, kept by @Keep from being stripped or renamed.
 */
package elleria.section.vod.library.model.gson

import androidx.annotation.Keep

@Keep
data class VodItems(
    var items: List<VodItem>?
)
