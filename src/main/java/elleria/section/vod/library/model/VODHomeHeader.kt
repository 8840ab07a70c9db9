/*
 * An immutable id and title pair that @Keep protects from shrinking.
 */
package elleria.section.vod.library.model

import androidx.annotation.Keep

@Keep
data class VODHomeHeader(val id: Int, val title: String)
