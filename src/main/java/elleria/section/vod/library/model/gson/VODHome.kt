/*
 * Home payload: category rows plus highlighted and most-viewed programs, each null until set.
 */
package elleria.section.vod.library.model.gson

import androidx.annotation.Keep

@Keep
class VODHome {

    var highlights: List<VODProgram>? = null
    var mostViews: List<VODProgram>? = null

    var formats: List<VODFormat>? = null
}
