package unnamed

internal fun durationRaw(value: Long, unitRep: Int): Long {
    return rawDuration(value, unitRep)
}

internal fun durationRawLong(value: Long): Long {
    return rawDurationLong(value)
}

internal fun durationMillis(value: Long): Long {
    return millisToNanos(value)
}

/**
 * The low bit takes unitRep, so value 5 with unitRep 1 packs to 11, and shl drops value's top bit.
 */
private fun rawDuration(value: Long, unitRep: Int): Long {
    return DurationRaw.create((value shl 1) + unitRep)
}

/**
 * Packs the value shifted left by one bit, with the lowest bit set.
 */
private fun rawDurationLong(value: Long): Long {
    return DurationRaw.create((value shl 1) + 1.toLong())
}

/**
 * 3 ms gives 3,000,000 ns, and values above about 9.2e12 ms overflow Long without an error.
 */
private fun millisToNanos(value: Long): Long {
    return value * 1_000_000L
}
