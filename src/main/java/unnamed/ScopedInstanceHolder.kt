/*
 * Holds a scope made by the optional factory, or by emptyScope when there is no factory.
 */
package unnamed

class ScopedInstanceHolder(
    koin: KoinContext,
    val scope: ComponentProvider2,
    private val factory: ZeroArgFunction<out Scope>? =
        null
) {
    val instance: Scope = factory?.invoke() ?: emptyScope()
}
