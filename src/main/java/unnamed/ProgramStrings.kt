package unnamed

import fr.playsoft.elleria.R

/**
 * Resources of the program projections.
 */
object ProgramStrings {
    /** Projection of a broadcast; its argument is the channel projection. */
    @JvmField
    val programProjection = R.string.proj_broadcast
}
