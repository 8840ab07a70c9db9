package unnamed

import android.content.ComponentCallbacks

/**
 * Getting KoinContext instance from Context. Useful for foreground calls - Activity, etc. Will fallback
 * to Koin GlobalContext if ServiceProvider component is not found
 *
 * @return KoinContext
 */
fun ComponentCallbacks.getKoin(): DiContext {
    // Components that implement ServiceProvider supply their own context, and all others use the
    // global one.
    return if (this is ServiceProvider) {
        getService()
    } else GlobalKoinContext.get()
}
