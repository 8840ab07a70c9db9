package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * pointers sets the starting reference count. The cleaned-slot count starts at zero.
 */
abstract class Segment2<S : Segment2<S>>(val segmentId: Long, prev: S?, pointers: Int) :
    LockFreeListNode<S>(prev) {

    /**
     * Number of cleaned slots in the lower 16 bits and number of pointers from
     * neighbouring segments in the bits above them.
     * This is atomic for lock-free cleanup.
     * Segment with [cleanedAndPointers] = [getMaxSlots] and [isTail] = `false` considered as removed.
     */

    @Volatile
    private var cleanedAndPointers = pointers shl POINTERS_SHIFT

    /**
     * Defines removed segments
     */
    override val isRemoved: Boolean get() = cleanedAndPointers == getMaxSlots() && !isTail

    /**
     * Defines total amount of slots in this segment
     */
    abstract fun getMaxSlots(): Int

    /**
     * Tries to increment number of pointers; fails if the segment is already removed
     */
    fun tryAcquire(): Boolean {
        // The loop retries whenever another thread changes the value between the read and the
        // compareAndSet.
        while (true) {
            // Volatile read
            val value = cleanedAndPointers
            // A removed segment cannot be referenced again
            if (value == getMaxSlots() && !isTail) return false
            // Try update pointers counter
            if (cleanedAndPointersUpdater.compareAndSet(this, value, value + ONE_PTR)) return true
        }
    }

    // Counts a cleaned slot and removes the segment once it is fully cleaned and unreferenced
     fun acquire() {
        // The value equals getMaxSlots only when no pointers are held. With 16 slots and one
        // pointer, the full value is 65536 + 16, so remove() is not called.
        if (cleanedAndPointersUpdater.incrementAndGet(this) == getMaxSlots() && !isTail) remove()
    }

    // Decrements the number of pointers; returns true if the segment became removable
     fun release(): Boolean {
         // Returns true only when this call dropped the last pointer of a fully cleaned non-tail
         // segment.
         return cleanedAndPointersUpdater.addAndGet(
             this,
             -ONE_PTR
         ) == getMaxSlots() && !isTail
     }

    companion object {
        /**
         * Cleaned counts must stay below 65536, or they carry into the pointer bits.
         */
        private const val POINTERS_SHIFT = 16
        private const val ONE_PTR = 1 shl POINTERS_SHIFT
        private val cleanedAndPointersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(
                Segment2::class.java,
                "cleanedAndPointers"
            )
    }

}
