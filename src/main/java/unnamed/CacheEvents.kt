package unnamed

/**
 * Hooks of the cache cleaning: whether the HTTP cache must be left alone (while a download
 * uses it), and the call made once a cache was cleared, which nothing in the app waits for.
 */
object CacheEvents {

    @Volatile
    private var skipClearing = false

    @JvmStatic
    fun isClearingSkipped() = skipClearing

    @JvmStatic
    fun setClearingSkipped(skip: Boolean) {
        skipClearing = skip
    }

    @JvmStatic
    fun onCacheCleared() {
    }
}
