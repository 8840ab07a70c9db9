package unnamed

import okio.ByteString.Companion.encodeUtf8

/** File names of cached images. */
object CacheKeyUtils {

    /** A file name for the cache entry of key (an image URL and its variant): the MD5 of key in hex. */
    @JvmStatic
    fun hashKey(key: String): String = key.encodeUtf8().md5().hex()
}
