/*
 * Cancellation cause for a continuation, with a one-shot resumed flag. When no cause is given, it
 * falls back to a CancellationException that names the continuation.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation

@PublishedApi
internal class CancellationCause(
    continuation: Continuation<*>,
    cause: Throwable?,
    handled: Boolean
 ) : CancellationBase(
    cause ?: CancellationException("Continuation $continuation was cancelled normally"),
    handled
) {

    /**
     * Set from 0 to 1 only through RESUMED_UPDATER, so among concurrent tryResume callers just one
     * gets true.
     */
    @Volatile
    private var _resumed = 0

    /**
     * Marks this as resumed; returns true only for the first call.
     */
    fun tryResume(): Boolean = RESUMED_UPDATER.compareAndSet(this, 0, 1)

    private companion object {
        val RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancellationCause::class.java, "_resumed")
    }
}
