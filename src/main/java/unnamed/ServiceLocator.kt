/*
 * Gives static, Java-callable access to the global Koin container, resolving instances either at
 * once or through a Kotlin Lazy that defers the lookup until first use.
 */
package unnamed

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.Lazy

/**
 * Static access to the dependency container.
 */
object ServiceLocator {
    @JvmStatic
    val koin: Koin get() = GlobalContext.get()

    @JvmStatic
    fun <T : Any> resolve(
            clazz: Class<T>,
            qualifier: Qualifier?,
            parameters: ParametersDefinition?
    ): T {
        // Converted to a KClass because the Koin lookups take Kotlin classes.
        val kClass = clazz.kotlin
        // A second lookup is made when the first one gives nothing.
        @Suppress("UNCHECKED_CAST")
        return (koin.getOrNull(kClass, qualifier, parameters) ?: koin.get(kClass, qualifier, parameters)) as T
    }

    @JvmStatic
    fun <T : Any> lazyResolve(clazz: Class<T>): Lazy<T> {
        return lazyResolveWith(clazz)
    }

    @JvmStatic
    fun <T : Any> lazyResolveWith(
            clazz: Class<T>,
            qualifier: Qualifier? = null,
            mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
            parameters: ParametersDefinition? = null
    ): Lazy<T> {
        // lazyResolve takes the defaults here: no qualifier, no parameters and synchronized
        // initialization, so concurrent first reads resolve only once.
        return lazy(mode) { resolve(clazz, qualifier, parameters) }
    }
}
