package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat
import okio.ByteString.Companion.encodeUtf8

/** Text helpers: file names of cached images, and styled text from the HTML of a string resource. */
object CacheKeyUtils {

    /** A file name for the cache entry of key (an image URL and its variant): the MD5 of key in hex. */
    @JvmStatic
    fun hashKey(key: String): String = key.encodeUtf8().md5().hex()

    /** The styled text of an HTML string (bold, links...). */
    @JvmStatic
    fun parse(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
