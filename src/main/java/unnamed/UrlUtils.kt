package unnamed

import java.net.URLEncoder

object UrlUtils {

    /** The value encoded for a URL's query (UTF-8); null gives "". */
    @JvmStatic
    fun encode(value: String?): String = URLEncoder.encode(value.orEmpty(), "UTF-8")
}
