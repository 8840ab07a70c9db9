/*
 * Holds four int bit masks that clearBits and merge combine into a new FlagSet, or return the
 * receiver itself when nothing would change, while addBits changes this instance in place; a
 * result may therefore be the same object as the receiver.
 */
package unnamed

/**
 * Set of four int bit masks.
 */
class FlagSet {
    var mask3: Int = 0
        private set
    var mask0: Int = 0
        private set
    var mask2: Int = 0
        private set
    var mask1: Int = 0
        private set

    val combinedMask: Int
        get() = (mask0 or mask1 or mask2 or mask3)


    val isEmpty: Boolean
        get() = combinedMask == 0

    fun clearBits(bitfield: Int): FlagSet {
        if (isEmpty) {
            return this
        }
        if (bitfield == 0) {
            return this
        }
        val other = FlagSet()
        other.mask0 = mask0 and bitfield.inv()
        other.mask1 = mask1 and bitfield.inv()
        other.mask2 = mask2 and bitfield.inv()
        other.mask3 = mask3 and bitfield.inv()
        return other
    }


    fun merge(other: FlagSet): FlagSet {
        if (other.isEmpty) {
            return this
        }
        val merged = FlagSet()
        merged.mask0 = mask0 or other.mask0
        merged.mask1 = mask1 or other.mask1
        merged.mask2 = mask2 or other.mask2
        merged.mask3 = mask3 or other.mask3
        return merged
    }

    /**
     * Bits 0 to 3 of availMasks pick mask0 to mask3, so availMasks 5 ORs bitfield into mask0 and
     * mask2 only, and 0 changes nothing.
     */
    fun addBits(bitfield: Int, availMasks: Int) {
        if ((availMasks and 1) != 0) {
            mask0 = mask0 or bitfield
        }
        if ((availMasks and 2) != 0) {
            mask1 = mask1 or bitfield
        }
        if ((availMasks and 4) != 0) {
            mask2 = mask2 or bitfield
        }
        if ((availMasks and 8) != 0) {
            mask3 = mask3 or bitfield
        }
    }
}
