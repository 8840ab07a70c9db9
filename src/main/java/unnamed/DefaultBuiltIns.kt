/*
 * Keeps one shared default instance, created with the flag on so the init block calls g(false);
 * callers may build others that skip it.
 */
package unnamed

class DefaultBuiltIns constructor(createBuiltInsModule: Boolean = true) : t92(fg2("DefaultBuiltIns")) {
    init {
        if (createBuiltInsModule) {
            g(false)
        }
    }
    companion object {
        private val defaultInstance: DefaultBuiltIns = DefaultBuiltIns()

        @JvmStatic
        fun getInstance(): DefaultBuiltIns = DefaultBuiltIns.defaultInstance
    }
}
