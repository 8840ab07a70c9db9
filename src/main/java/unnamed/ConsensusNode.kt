/*
 * Lets an operation settle its outcome once: perform calls prepare and hands the result to decide,
 * which stores it into a volatile field by compare-and-set, so concurrent callers all converge on
 * the first stored value, and each caller then runs complete with that shared decision.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Operation whose outcome is decided once through a compare-and-set consensus.
 */
abstract class ConsensusNode<in T> : AtomicOperation() {

    @Volatile
    private var _consensus: Any? = Decisions.NO_DECISION

    @Suppress("UNCHECKED_CAST")
    override fun perform(affected: Any?): Any? {
        // Prepare and decide only while no decision has been made yet
        var decision = _consensus
        if (decision === Decisions.NO_DECISION) {
            decision = this.decide(this.prepare(affected as T))
        }
        complete(affected as T, decision)
        return decision
    }

    override fun asOp(): ConsensusNode<*> {
        return this
    }

    abstract fun prepare(affected: T): Any?
    abstract fun complete(affected: T, failure: Any?)

    fun decide(value: Any?): Any? {
        if (assertionsEnabled && value === Decisions.NO_DECISION) throw AssertionError()
        val current = _consensus
        if (current !== Decisions.NO_DECISION) return current
        // If the compare-and-set fails, another thread stored its value first, so that winner is
        // read back and returned instead of this caller's value.
        return if (CONSENSUS_UPDATER.compareAndSet(this, Decisions.NO_DECISION, value)) value else _consensus
    }

    open fun getPriority(): Long {
        return 0
    }

    private companion object {
        val CONSENSUS_UPDATER: AtomicReferenceFieldUpdater<ConsensusNode<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ConsensusNode::class.java, Any::class.java, "_consensus")
    }
}
