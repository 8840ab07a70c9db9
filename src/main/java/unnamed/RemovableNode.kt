/*
 * Lock-free list node whose u() always throws, and which counts as the head when o() returns
 * itself.
 */
package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

open class RemovableNode : LockFreeLinkedListNode() {
    final override fun u(): Boolean = error("head cannot be removed")
    val isHead: Boolean get() = o() === this
    override fun t(): Boolean = false
}
