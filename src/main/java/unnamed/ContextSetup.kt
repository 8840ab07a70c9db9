package unnamed

import android.content.Context

/**
 * The application context that the analytics trackers were set up with (FirebaseImpl sets it when
 * it is enabled), for code that has no context at hand.
 */
object ContextSetup {
    @Volatile
    private var context: Context? = null

    val applicationContext: Context?
        get() = context

    @JvmStatic
    fun setApplicationContext(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
