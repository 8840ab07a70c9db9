/*
 * Builds Handlers for a given Looper, making them asynchronous when asked and the platform allows,
 * so their messages are not held back by synchronization barriers. The handler for the main looper
 * is created once, when the object is first loaded.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    private val FAST_HANDLER_CREATOR: AbstractStateBase? = runCatching {
        // runCatching turns any exception thrown while building the handler into a null field, so
        // loading the object does not fail on it.
        MainHandlerContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    @SuppressLint("ObsoleteSdkInt")
    fun createHandler(looper: Looper, async: Boolean): Handler = if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later the static createAsync(Looper) is called reflectively, so the
            // receiver passed to invoke is null.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            val constructor = try {
                // Below API 28 the constructor taking (Looper, Callback, boolean) is looked up,
                // and the boolean is the async flag.
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (error: NoSuchMethodException) {
                // If that constructor is absent, the result is an ordinary synchronous Handler,
                // not an error.
                return Handler(looper)
            }
            constructor.newInstance(looper, null, true)
        }
    } else {
        Handler(looper)
    }
}
