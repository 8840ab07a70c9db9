package unnamed

import java.util.concurrent.CancellationException

/**
 * Creates a [CancellationException] with the given message and cause.
 */
fun createCancellationException(message: String?, cause: Throwable?): CancellationException {
    // This exception type has no cause constructor, so the cause is attached afterwards. A null
    // cause is accepted.
    return CancellationException(message).also {
        it.initCause(cause)
    }
}
