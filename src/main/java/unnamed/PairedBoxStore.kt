package unnamed

import android.content.Context

/**
 * The TV boxes that the user paired with the app: the remotes saved by the remote's setup
 * (BoxRemoteStore), each with its name and the code of its provider ("free", "orange"...);
 * null when the user has paired none.
 */
object PairedBoxStore {

    class Provider(val code: String?)

    class PairedBox(@JvmField val Name: String, val provider: Provider?)

    @JvmStatic
    fun getBoxes(context: Context): List<PairedBox>? =
        BoxRemoteStore(context).allRemotes
            .map { PairedBox(it.name ?: "", Provider(it.provider)) }
            .takeIf { it.isNotEmpty() }
}
