/*
 * Adds to Job a way to read its CancellationException, which may be null.
 */
package unnamed

import java.util.concurrent.CancellationException

interface CancellableScope : Job {
  fun getCancellationException(): CancellationException?

}
