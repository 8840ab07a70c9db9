/*
 * Wraps an okio Timeout and sends each overridden deadline, timeout and throwIfReached call to a
 * delegate that can be replaced while in use.
 */
package unnamed

import okio.Timeout
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * A [Timeout] whose deadlines and timeouts behavior is that of the underlying [delegate].
 * Subclass this to override behavior.
 */
internal open class ForwardingTimeout(private var delegate: Timeout) : Timeout() {

  /**
   * Returns this so calls can be chained. Later forwarded calls reach the new delegate, and
   * deadlines already set on the old one stay there.
   */
  fun replaceDelegate(delegate: Timeout): ForwardingTimeout {
    this.delegate = delegate
    return this
  }

  fun delegate(): Timeout {
    return delegate
  }

  /**
   * Returns the delegate's result rather than this wrapper, so a chained call continues on the
   * delegate.
   */
  override fun clearTimeout(): Timeout {
    return delegate.clearTimeout()
  }

  override fun clearDeadline(): Timeout {
    return delegate.clearDeadline()
  }

  override fun deadlineNanoTime(): Long {
    return delegate.deadlineNanoTime()
  }

  override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout {
    return delegate.deadlineNanoTime(deadlineNanoTime)
  }

  override fun hasDeadline(): Boolean {
    return delegate.hasDeadline()
  }

  @Throws(InterruptedIOException::class)
  override fun throwIfReached() {
    delegate.throwIfReached()
  }

  override fun timeout(timeout: Long, unit: TimeUnit): Timeout {
    return delegate.timeout(timeout, unit)
  }
}
