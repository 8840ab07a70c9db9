package unnamed

/**
 * Drops what the app keeps in memory of the signed-in user's data (the loaders' cache), so that
 * nothing of the closed session is shown after a logout.
 */
object AppCleaner {

    fun clear() {
        MemoryCache.clear()
    }
}
