/*
 * Bridges a job to a callback: invoke forwards to onCancelled, which passes the owning job to the
 * callback, while childCancelled and parent delegate to that same job.
 */
package unnamed

internal class ChildHandleNode(
    @JvmField val parentHandle: ValueCallback
) : JobNode(), ChildHandle {

    // Hands the owning job over to the handle.
    override fun onCancelled(cause: Throwable) {
        parentHandle.accept(job)
    }

    override fun childCancelled(cause: Throwable): Boolean {
        return job.childCancelled(cause)
    }

    override fun invoke(cause: Throwable) {
        onCancelled(cause)
    }

    override val parent: Job get() = job
}
