/*
 * A lock whose lock() retries tryLock every 50 ms and runs checkCancelled between tries, so the
 * wait ends without the lock only if checkCancelled throws.
 */
package unnamed

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(lock: Lock, private val checkCancelled: Runnable) : LockAdapter(lock) {

  override fun lock() {
    while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
      checkCancelled.run()
    }
  }

  constructor(checkCancelled: Runnable) : this(ReentrantLock(), checkCancelled)
}
