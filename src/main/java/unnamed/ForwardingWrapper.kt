/*
 * Wraps a simple type so it reports definitely not-null; replacing the delegate rewraps it, so the
 * flag is kept.
 */
package unnamed

private class ForwardingWrapper(delegate: AbstractKotlinType) : DelegatingSimpleType(delegate) {
    override val isDefinitelyNotNullType: Boolean
        get() = true

    override fun replaceDelegate(delegate: AbstractKotlinType) =
        ForwardingWrapper(delegate)
}
