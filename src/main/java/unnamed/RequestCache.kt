package unnamed

import android.content.Context
import java.io.File

/**
 * The text answers of GET requests, kept as files of the app's cache directory (one a URL): an
 * answer older than its options' maxAgeMillis is not given back.
 */
object RequestCache {

    /** Where an answer is cached: its URL and how long it stays valid. */
    class Options(context: Context) {
        internal val directory = File(context.cacheDir, "requests")

        @JvmField
        var url: String? = null

        @JvmField
        var maxAgeMillis: Long = 0
    }

    /** The cached answer of the options' URL, or null when there is none or it is too old. */
    @JvmStatic
    fun get(options: Options): String? {
        val file = fileOf(options)
        if (!file.isFile || System.currentTimeMillis() - file.lastModified() > options.maxAgeMillis) return null
        return file.readText()
    }

    @JvmStatic
    fun put(options: Options, content: String) {
        val file = fileOf(options)
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    private fun fileOf(options: Options) =
        File(options.directory, CacheKeyUtils.hashKey(options.url.orEmpty()))
}
