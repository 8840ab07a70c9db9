/*
 * Holds a list of replay providers under channels, left null until assigned.
 */
package elleria.section.replay.library.model.gson

import androidx.annotation.Keep

@Keep
class ReplayChannels {

    var channels: ArrayList<VodProviderLite>? = null
}
