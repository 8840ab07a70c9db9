/*
 * Read the value of a Success outcome, giving null or throwing for every other case; a supplied
 * exception takes precedence over the outcome's own throwable.
 */
package unnamed

fun <T> Outcome<out T>.getOrNull(): T? {
    return (this as? Outcome.Success<T>)?.value
}

fun <T> Outcome<out T>.getOrThrow(
    exception: Throwable? = null
): T {
    return when (this) {
        is Outcome.Success -> value
        is Outcome.Failure -> throw exception ?: throwable
        is Outcome.Error -> throw exception ?: throwable
        Outcome.Loading -> throw exception ?: IllegalStateException("No answer yet")
    }
}
