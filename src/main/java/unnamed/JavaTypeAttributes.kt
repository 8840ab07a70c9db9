/*
 * Immutable attributes describing how a Java type is used; withFlexibility returns a copy
 * differing only in flexibility.
 */
package unnamed

data class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: BoundFlexibility = BoundFlexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val upperBoundOfTypeParameter: UpperBound? = null
) {
    fun withFlexibility(flexibility: BoundFlexibility): JavaTypeAttributes =
        copy(flexibility = flexibility)
}
