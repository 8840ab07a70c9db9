package unnamed

/**
 * The average rating of a content, and when it was read (to tell a stale one).
 */
data class ContentAverage(val value: Float, val timeMillis: Long)
