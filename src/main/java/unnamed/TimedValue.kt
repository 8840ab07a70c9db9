package unnamed

/**
 * Pairs a value with a time in milliseconds.
 */
class TimedValue<T>(val value: T, var time: Long)
