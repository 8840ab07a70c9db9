package unnamed

/**
 * Pairs a float value with a time in milliseconds.
 */
class TimedValue(val value: Float, val timeMillis: Long)
