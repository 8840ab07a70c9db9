package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * A sequence that allows only a single consumer.
 *
 * **Implementation note:** [iterator] uses internally a shared [AtomicReference] to a [Sequence]
 * that can be consumed only once and which is atomically set to `null` when iteration is started.
 * This way all [iterator] of all clients of the sequence will try to get the previous sequence in
 * a [getAndSet(null)][AtomicReference.getAndSet] operation and thus a single "winner" will be able to iterate over it.
 *
 * Other clients will get a [null] and will thus throw an [IllegalStateException].
 */
class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet claims the sequence atomically, so exactly one caller, even across threads,
        // gets it; every later call sees null and fails below.
        val previous = sequenceRef.getAndSet(null);
        checkNotNull(previous) { "This sequence can be consumed only once." }

        return previous.iterator()
    }
}
