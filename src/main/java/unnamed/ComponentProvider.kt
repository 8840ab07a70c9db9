package unnamed

import android.content.Context

/** The app's components by their class, from Koin (as [SnackbarHelper.resolveDependency]). */
object ComponentProvider {

    @JvmStatic
    fun <T : Any> get(context: Context, clazz: Class<T>): T = SnackbarHelper.resolveDependency(context, clazz)
}
