/*
 * A value counts as live once it has a start time and no end time.
 */
package unnamed

import java.util.Date

interface LiveTimed {
    val liveEndedAt: Date?
    val liveStartedAt: Date?

    fun isLive(): Boolean =
            liveStartedAt != null && liveEndedAt == null
}
