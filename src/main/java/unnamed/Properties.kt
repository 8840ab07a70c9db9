/*
 * Wraps a concurrent string-keyed map holding values of any type.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

data class Properties(private val data: MutableMap<String, Any> = ConcurrentHashMap()) {

    fun <T> put(key: String, o: T) {
        data[key] = o as Any
    }
}
