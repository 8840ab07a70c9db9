/*
 * Saves a remote box through BoxDetector, then signals RemoteEvents that boxes changed; subclasses
 * receive progress results, which may throw IOException, and a finish callback.
 */
package unnamed

import android.content.Context

import java.io.IOException

import elleria.section.remote.library.model.BoxRemote

abstract class BoxSyncHandler(
    private val appContext: Context) {

    fun syncBox(boxRemote: BoxRemote) {
        BoxDetector.saveBox(appContext, boxRemote)
        RemoteEvents.notifyBoxChanged()
        boxRemote.toString()
    }
    @Throws(IOException::class)
    abstract fun onResult(progress: Int)
    abstract fun onFinished()

}
