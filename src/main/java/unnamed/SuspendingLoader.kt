/*
 * Contract for loaders that fetch by suspending and later release.
 */
package unnamed

interface SuspendingLoader {
    suspend fun fetch()
    fun release()
}
