/*
 * Runs the initializer on the first read of value and caches the result, with UninitializedValue
 * marking "not set yet", then drops the initializer.
 */
package unnamed

import java.io.Serializable

class LazyValue<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    private var storedValue: Any? = unnamed.UninitializedValue

    override val value: T
        get() {
            if (storedValue === unnamed.UninitializedValue) {
                storedValue = initializer!!()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return storedValue as T
        }

    override fun isInitialized(): Boolean = storedValue !== unnamed.UninitializedValue

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes a SerializedValue holding the value, which forces initialization first.
     */
    private fun writeReplace(): Any = unnamed.SerializedValue(value)
}
