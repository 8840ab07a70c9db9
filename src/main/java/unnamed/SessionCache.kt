package unnamed

import android.content.Context
import java.io.File

/**
 * The sign-in library's cache of the account API's answers (the HTTP cache folder "pmc" that its
 * client writes, see configureCacheClient), emptied when the session ends.
 */
class SessionCache private constructor(private val dir: File) {

    fun clear() {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        fun getInstance(context: Context) = SessionCache(File(context.cacheDir, "pmc"))
    }
}
