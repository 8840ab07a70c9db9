package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Node of a lock-free doubly-linked list.
 */
public abstract class LockFreeListNode<N : LockFreeListNode<N>>(prev: N?) {

    // State: next: Node | closed marker | null
    @Volatile
    private var _next: Any? = null

    // State: prev: Node | null
    @Volatile
    private var _prev: Any? = prev

    private val rawNext: Any?
        get() {
            return _next
        }

    /**
     * Returns the next node, or `null` when there is none or the list is closed.
     */
    public val nextOrNull: N?
        get() {
            val next = rawNext
            // The closed marker reads as null, so a closed node looks like a tail.
            return if (next === ClosedState.closed) null else next as N?
        }

    public val prev: N?
        get() {
            return _prev as N?
        }

    /**
     * Returns `true` when this node has no next node.
     */
    public val isTail: Boolean
        get() {
            return nextOrNull == null
        }

    /**
     * Clears the reference to the previous node.
     */
    public fun clearPrev() {
        // lazySet only orders this write; other threads may still see the old prev for a while.
        prevUpdater.lazySet(this, null)
    }

    /**
     * Requires a removed, non-tail node; links its nearest alive neighbours together, retrying
     * until neither is removed afterwards.
     */
    public fun unlinkRemoved() {
        if (DebugFlags.ASSERTIONS_ENABLED && !isRemoved) throw AssertionError()
        if (DebugFlags.ASSERTIONS_ENABLED && isTail) throw AssertionError()
        while (true) {
            // A null prevNode means no alive predecessor, so only the back link of nextNode is
            // set.
            val prevNode: N? = findPrevAlive()
            val nextNode: N = findNextAlive()
            nextNode._prev = prevNode
            prevNode?._next = nextNode
            // Retry while one of the linked neighbours got removed concurrently
            if (!nextNode.isRemoved && (prevNode == null || !prevNode.isRemoved)) return
        }
    }

    /**
     * Returns the nearest previous node that is not removed, or `null`.
     */
    private fun findPrevAlive(): N? {
        var node = prev
        while (node != null && node.isRemoved) {
            node = node._prev as N?
        }
        return node
    }

    /**
     * Returns the nearest next node that is not removed.
     */
    private fun findNextAlive(): N {
        if (DebugFlags.ASSERTIONS_ENABLED && isTail) throw AssertionError()
        // Assumes an alive node exists before the end; a removed node with no next throws
        // NullPointerException.
        var node = nextOrNull!!
        while (node.isRemoved) {
            node = node.nextOrNull!!
        }
        return node
    }

    /**
     * Sets [next] as the next node only if no next node is set yet.
     * Returns `false` if the `next` field was not `null`.
     */
    public fun casNext(next: N): Boolean {
        // Fails once _next holds a node or the closed marker, so a closed node never gains a next.
        return nextUpdater.compareAndSet(this, null, next)
    }

    private companion object {
        @JvmField
        internal val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode::class.java, Any::class.java, "_next")

        @JvmField
        internal val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode::class.java, Any::class.java, "_prev")
    }

    public abstract val isRemoved: Boolean

}
