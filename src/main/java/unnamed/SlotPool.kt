/*
 * Hands out reusable slots from a growable array under a lock and counts how many are in use.
 * release returns a slot, then resumes its waiters outside the lock.
 */
package unnamed

import kotlin.coroutines.resume

internal abstract class SlotPool<S : Slot<*>> {
    protected var slots: Array<S?>? = null
        private set

    protected var size = 0
        private set

    private var index = 0

    private var subscriptionCount: MutableValueHolder<Int>? = null

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(count: Int): Array<S?>

    protected fun allocate(): S {
        val (slot, subscriptionCount) = synchronized(this) {
            var slots = this.slots
            if (slots == null) {
                slots = this.createSlotArray(2).also { this.slots = it }
            } else if (this.size >= slots.size) {
                // When every slot is in use the array doubles, e.g. 2 grows to 4 and then 8; the
                // new entries are null and get filled lazily below.
                this.slots = slots.copyOf(slots.size * 2)
                slots = this.slots!!
            }

            // Walk the slots round-robin from the last position until one can be acquired.
            var index = this.index
            var slot: S
            do {
                slot = slots[index] ?: this.createSlot().also { slots[index] = it }
                ++index
                if (index >= slots.size) index = 0
            } while (!slot.tryAcquire(this))

            this.index = index
            ++this.size
            slot to this.subscriptionCount
        }
        subscriptionCount?.let { kotlinx.coroutines.flow.b.e(it, 1) }
        return slot
    }

    protected fun release(slot: S) {
        val (subscriptionCount, waiters) = synchronized(this) {
            this.size--
            val count = this.subscriptionCount
            // When the pool becomes empty, the scan position resets, so the next allocation starts
            // at slot 0.
            if (this.size == 0) index = 0
            count to slot.takeWaiters(this)
        }
        // Waiters resume only after the lock is released, so their code never runs while the pool
        // is locked.
        waiters.forEach { it?.resume(Unit) }
        subscriptionCount?.let { kotlinx.coroutines.flow.b.e(it, -1) }
    }
}
