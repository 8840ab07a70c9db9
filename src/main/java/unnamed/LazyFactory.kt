/*
 * Builds Lazy holders from a zero-argument initializer and picks the implementation by
 * thread-safety mode. Plain lazy uses the synchronized holder.
 */
package unnamed

internal object LazyFactory {
    fun <T> lazy(initializer: ZeroArgFunction<out T>): Lazy<T> = SynchronizedLazy(initializer)

    fun <T> lazyWithMode(
        mode: LazyThreadSafetyMode,
        initializer: ZeroArgFunction<out T>
    ): Lazy<T> = when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
        LazyThreadSafetyMode.PUBLICATION -> AtomicLazy(initializer)
        LazyThreadSafetyMode.NONE -> LazyValue(initializer)
    }
}
