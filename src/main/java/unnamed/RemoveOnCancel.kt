/*
 * Holds a node and calls its u method when invoked, whatever the cause, including null.
 */
package unnamed

internal class RemoveOnCancel(node: kotlinx.coroutines.internal.b) : BaseAdScope() {
    private val node: kotlinx.coroutines.internal.b = node
    public override fun invoke(cause: Throwable?) {
        node.u()
    }

    override fun toString(): String {
        return "RemoveOnCancel[" + node + "]"
    }
}
