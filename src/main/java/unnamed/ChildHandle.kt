/*
 * Disposable link to a parent Job, notified when children cancel.
 */
package unnamed

interface ChildHandle : DisposableHandle {
    val parent: Job?

    fun childCancelled(cause: Throwable): Boolean
}
