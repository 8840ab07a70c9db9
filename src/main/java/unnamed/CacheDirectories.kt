package unnamed

import android.content.Context
import java.io.File

/** The app's cache folders. */
object CacheDirectories {

    /** The folder [name] in the app's cache, made if it is missing. */
    @JvmStatic
    fun getCacheDirectory(context: Context, name: String): File =
        File(context.cacheDir, name).apply { mkdirs() }
}
