package unnamed

fun createTypeQualifiers(
    nullability: NullabilityQualifier?,
    mutability: MutabilityQualifier?,
    forWarning: Boolean,
    isNotNullTypeParameter: Boolean
): TypeQualifiers {
    // Only NOT_NULL on a not-null type parameter sets the third argument to true; every other
    // combination passes false.
    if (isNotNullTypeParameter && nullability == NullabilityQualifier.NOT_NULL) {
        return TypeQualifiers(nullability, mutability, true, forWarning)
    }
    return TypeQualifiers(nullability, mutability, false, forWarning)
}

fun Set<NullabilityQualifier>.select(own: NullabilityQualifier?, isCovariant: Boolean): NullabilityQualifier? {
    // FORCE_FLEXIBILITY as the own value wins outright, and the set is never consulted.
    return if (own != NullabilityQualifier.FORCE_FLEXIBILITY) {
        select(NullabilityQualifier.NOT_NULL, NullabilityQualifier.NULLABLE, own, isCovariant)
    } else {
        NullabilityQualifier.FORCE_FLEXIBILITY
    }
}

// Covariant: prefer the low bound, then the high bound, unless the own value overrides it.
// Otherwise: the single element of the set joined with the own value, if there is exactly one.
fun <T : Any> Set<T>.select(low: T, high: T, own: T?, isCovariant: Boolean): T? {
    if (isCovariant) {
        val supertypeQualifier = if (contains(low)) low else if (contains(high)) high else null
        return if (supertypeQualifier == low && own == high) null else own ?: supertypeQualifier
    }
    // Adding a differing own value yields two elements and therefore null. For example, {NOT_NULL}
    // with own NULLABLE gives null.
    val effectiveSet = own?.let { (this + it).toSet() } ?: this
    return effectiveSet.singleOrNull()
}
