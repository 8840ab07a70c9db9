package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers of the app's coroutines: network and disk work off the main thread. */
object CoroutineDispatchers {

    @JvmStatic
    val background: CoroutineDispatcher = Dispatchers.IO

    /** The dispatcher of background workers. */
    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = background
}
