/*
 * A RandomSource backed by ThreadLocalRandom.
 */
package unnamed

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** RandomSource that wraps java.util.ThreadLocalRandom. */
internal class ThreadLocalRandomProvider : RandomSource() {
    /**
     * As in ThreadLocalRandom, until is exclusive and from must be below it.
     */
    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Fetched again on each access, so each calling thread gets its own generator.
     */
    override val random: Random get() = ThreadLocalRandom.current()
}
