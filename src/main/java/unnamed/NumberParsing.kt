package unnamed

/** The number that this string holds, or [default] when it is null or holds none. */
fun String?.toLongOrDefault(default: Long): Long = this?.trim()?.toLongOrNull() ?: default

/** The number that this string holds, or [default] when it is null or holds none. */
fun String?.toIntOrDefault(default: Int): Int = this?.trim()?.toIntOrNull() ?: default
