/*
 * One home row: a category header and its programs, built by VODHomeDeserializer.
 */
package elleria.section.vod.library.model.gson

import androidx.annotation.Keep

@Keep
class VODFormat(var header: VODHomeHeader? = null,
                var programs: List<VODProgram>? = null)
