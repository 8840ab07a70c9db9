/*
 * Single-slot matcher that claims one pending task's id in matches and, in toChoices, frees the
 * slot and takes that task's continuations.
 */
package unnamed

class PendingTaskSlot : ItemMatcher<PendingTask<*>>() {

    @JvmField
    var pendingId: Long = -1L
    @JvmField
    var continuation: Continuation<Unit>? = null

    override fun matches(task: PendingTask<*>): Boolean {
        // A non-negative id means the slot is taken, so later tasks are refused until toChoices
        // resets it.
        if (pendingId >= 0) return false

        pendingId = task.getId()
        return true
    }

    override fun toChoices(task: PendingTask<*>): Array<Continuation<*>?> {
        if (DebugFlags.assertionsEnabled() && !(pendingId >= 0L)) throw AssertionError()

        val id = pendingId
        pendingId = -1L
        continuation = null

        return task.takeContinuations(id)
    }
}
