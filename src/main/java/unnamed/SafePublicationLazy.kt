/*
 * Lazy value whose initializer may run on several threads at once, while only the first result is
 * published. A compare-and-set on b keeps the first stored value, and every other thread returns
 * that value. The winner drops the initializer, and serialization writes an already-initialized
 * lazy instead.
 */
package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class SafePublicationLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile
    private var initializer: (() -> T)? = initializer
    // The field name is looked up by VALUE_UPDATER.
    @Volatile
    private var b: Any? = UNINITIALIZED_VALUE
    
    override val value: T
        get() {
            val _v1 = b
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            
            val initializerValue = initializer
            // if we see null in initializer here, it means that the value is already set by another thread
            if (initializerValue != null) {
                // No lock is taken, so concurrent readers can each run the initializer.
                val newValue = initializerValue()
                // Only the thread that moves b away from UNINITIALIZED_VALUE wins; the others fall
                // through to read b.
                if (VALUE_UPDATER.compareAndSet(this, UNINITIALIZED_VALUE, newValue)) {
                    initializer = null
                    return newValue
                }
            }
            @Suppress("UNCHECKED_CAST") return b as T
        }
    
    private fun writeReplace(): Any = InitializedLazyImpl(value)
    
    override fun isInitialized(): Boolean = b !== UNINITIALIZED_VALUE
    
    /**
     * The value is read only when already set, so toString never triggers initialization.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
    
    companion object {
        private val VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafePublicationLazy::class.java, Any::class.java, "b")
    }
}
