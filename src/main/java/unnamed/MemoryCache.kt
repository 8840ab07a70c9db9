/*
 * Process-wide store over one LruCache. Every key goes through toCacheKey, and each method holds
 * the object's lock.
 */
package unnamed

object MemoryCache {

    private val cache = LruCache<String, Any>(50)

    @Synchronized
    fun clear() {
        cache.clear()
    }

    @Synchronized
    operator fun <T> get(key: String): T? {
        val cacheKey = key.toCacheKey()
        return if (cache.containsKey(cacheKey)) {
            // The cast is unchecked, so asking for the wrong T fails only where the caller uses
            // the value.
            cache[key.toCacheKey()] as T?
        } else {
            null
        }
    }

    @Synchronized
    fun <T> put(key: String, data: T) {
        val cacheKey = key.toCacheKey()
        cache.put(cacheKey, data as Any)
    }

    @Synchronized
    fun remove(key: String) {
        cache.remove(key.toCacheKey())
    }
}
