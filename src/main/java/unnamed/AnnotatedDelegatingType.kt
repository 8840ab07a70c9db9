/*
 * Wraps a delegate type together with an annotations collection, and keeps the same annotations
 * when the delegate is replaced.
 */
package unnamed

private class AnnotatedDelegatingType (
    delegate: AbstractKotlinType,
    override val annotations: ContentCollection
) :
    DelegatingSimpleType(
        delegate
    ) {
    override fun replaceDelegate(delegate: AbstractKotlinType): AnnotatedDelegatingType {
        return AnnotatedDelegatingType (delegate, annotations)

    }
}
