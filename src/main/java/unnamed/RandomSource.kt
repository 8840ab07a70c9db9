/*
 * Adapts a java.util.Random to RandomBase, drawing both full ints and bit counts from nextInt.
 */
package unnamed

import java.util.Random

abstract class RandomSource : RandomBase() {

    override fun nextBits(bitCount: Int): Int {
        return RandomBits.upperBits(random.nextInt(), bitCount)
    }

    override fun nextInt(): Int {
        return random.nextInt()
    }

    abstract val random: Random
}
