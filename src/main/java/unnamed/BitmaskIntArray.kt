/*
 * Stores up to ten int values by slot index, with a bitmask recording which slots were explicitly
 * set so that the getters can fall back to defaults for unset slots.
 */
package unnamed

class BitmaskIntArray {
    private val values = IntArray(10)
    private var mask = 0

    /**
     * Returns the stored value even when the slot was never set, in which case it is 0; an index
     * outside 0..9 throws.
     */
    operator fun get(i: Int): Int = values[i]

    fun getHeaderTableSize(): Int = if (hasSlot(1)) values[1] else -1

    fun getInitialWindowSize(): Int = if (hasSlot(7)) values[7] else 65535

    fun getMaxConcurrentStreams(): Int = if (hasSlot(4)) values[4] else Int.MAX_VALUE

    fun getMaxFrameSize(defaultValue: Int): Int = if (hasSlot(5)) values[5] else defaultValue

    /**
     * Slot i counts as set when bit i of mask is 1; for example, after put(7, x) the bit 1 shl 7 =
     * 128 is on.
     */
    fun hasSlot(index: Int): Boolean = mask and (1 shl index) != 0

    fun putAll(other: BitmaskIntArray) {
        for (i in 0 until 10) {
            if (other.hasSlot(i)) {
                put(i, other[i])
            }
        }
    }

    fun put(key: Int, value: Int): BitmaskIntArray {
        // Keys outside 0..9 are ignored, leaving both mask and values unchanged.
        if (key in 0 until values.size) {
            mask = mask or (1 shl key)
            values[key] = value
        }
        return this
    }

    /**
     * Counts set slots, not non-zero values.
     */
    fun size(): Int = Integer.bitCount(mask)

    companion object
}
