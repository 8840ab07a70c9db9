/*
 * Creates two keys; on first access, only the private fallback key is registered.
 */
package unnamed

object PreferenceKeys {
    val defaultKey = KeyRegistry.create()
    private val fallbackKey = KeyRegistry.create()

    init {
        KeyRegistry.register(fallbackKey)
    }
}
