package unnamed

/**
 * Hooks of the cache cleaning: whether the HTTP cache must be left alone (while a download
 * uses it), and who to tell once a cache was cleared.
 */
object CacheEvents {

    @Volatile
    private var skipClearing = false

    private val listeners = mutableListOf<() -> Unit>()

    @JvmStatic
    fun isClearingSkipped() = skipClearing

    @JvmStatic
    fun setClearingSkipped(skip: Boolean) {
        skipClearing = skip
    }

    @JvmStatic
    @Synchronized
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    @Synchronized
    fun onCacheCleared() {
        listeners.forEach { it() }
    }
}
