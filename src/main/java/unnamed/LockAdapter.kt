package unnamed

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** A [Locker] backed by a [Lock], a new [ReentrantLock] by default. */
public open class LockAdapter(lock: Lock = ReentrantLock()) : Locker {

    protected val lock: Lock = lock

    override fun lock() {
        lock.lock()
    }

    /**
     * With the default ReentrantLock, unlocking from a thread not holding it throws
     * IllegalMonitorStateException.
     */
    override fun unlock() {
        lock.unlock()
    }
}
