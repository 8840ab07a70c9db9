/*
 * Groups replay formats, highlighted programs and provider channels, each list null until
 * assigned.
 */
package elleria.section.replay.library.model.gson

import androidx.annotation.Keep

@Keep
class ReplayHome {
    var formats: List<ReplayFormat>? = null
    var highlights: List<ProgramReplay>? = null
    var channels: List<VodProviderLite>? = null
}
