/*
 * Simple type that passes nullability changes to a wrapped type and wraps itself again whenever
 * its annotations are replaced.
 */
package unnamed

abstract class DelegatingSimpleType(private val delegate: AbstractKotlinType) : AbstractSimpleType() {

    override fun makeNullable(newNullability: Boolean): ContentType {
        return withNullability(newNullability)
    }

    override fun withNullability(newNullability: Boolean): AbstractKotlinType {
        // Returns itself when the nullability already matches; otherwise the delegate's copy gets
        // this type's annotations reapplied, so the annotations survive the change.
        if (newNullability == isNullable()) {
            return this
        }
        return getDelegate().withNullability(newNullability).withAnnotations(annotations)
    }

    override fun withAnnotations(newAnnotations: ContentCollection): AbstractKotlinType {
        return replaceAnnotations(newAnnotations)
    }

    protected override fun getDelegate(): AbstractKotlinType {
        return delegate
    }

    override fun replaceAnnotations(newAnnotations: ContentCollection): DelegatingSimpleType {
        // The check is by identity: only the very same collection instance returns this unchanged,
        // and any other instance, even an equal one, builds a new AnnotatedDelegatingType wrapper.
        return if (newAnnotations !== annotations) {
            AnnotatedDelegatingType(this, newAnnotations)
        } else this
    }
}
