/*
 * A one-shot channel bound to an optional parent job: offer completes it with the element, and
 * receive returns that result.
 */
package unnamed

internal class ChannelWrapper<T>(
  parent: Job?
) : AbstractChannel(true), CompletableChannel<T> {

  override val isOneShot: Boolean
    get() = true

  init {
    initParentJob(parent)
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun receive(): T {
    return awaitResult() as T
  }

  override fun offer(element: T): Boolean {
    return makeCompleting(element)
  }
}
