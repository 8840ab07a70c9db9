/*
 * Lock/unlock contract. Its factory wraps a non-null Runnable in CancellableLock and otherwise
 * returns a LockAdapter.
 */
package unnamed

interface Locker {
    fun lock()

    fun unlock()

    companion object TaskFactory {

        fun wrapRunnable(task: Runnable?): LockAdapter {
            return if (task != null)
                CancellableLock(task)
            else
                LockAdapter()
        }
    }
}
