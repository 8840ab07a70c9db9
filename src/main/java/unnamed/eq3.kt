/*
 * Takes one constructor argument and creates a ConcurrentHashMap during init.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class eq3(_koin: l92) {
    init {
        ConcurrentHashMap<Any, Any>()
    }
}
