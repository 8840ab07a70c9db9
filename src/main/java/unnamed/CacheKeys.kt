package unnamed

import java.security.MessageDigest

/**
 * Keys of the in-memory caches (MemoryCache, DrawableFactory): a fixed-length digest of the text,
 * so that long URLs and parameter lists make short keys.
 */
fun String.toCacheKey(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}

fun String.toKey(): String = toCacheKey()
