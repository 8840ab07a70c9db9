/*
 * Combines the given ContentTypes into one intersection type. A single type is returned unchanged.
 * Otherwise each input contributes its lower bound, any error input turns the result into an error
 * type, and any flexible input makes the result flexible, built from intersections of the lower
 * and upper bounds.
 */
package unnamed

fun commonSupertype(types: List<ContentType>): ContentType {

    return when {
        types.isEmpty() -> throw IllegalStateException("Expected some types")
        types.size == 1 -> types.single()
        else -> {
            val lowerTypes = ArrayList<AbstractKotlinType>(types.size)
            var hasFlexible = false
            var hasError = false
            for (variant in types) {
                if (!hasError && variant.isError) {
                    hasError = true
                }
                val asFlexible = variant as? AbstractFlexibleType
                val inner: AbstractKotlinType
                when {
                    asFlexible != null -> {
                        hasFlexible = true

                        when {
                            // A dynamic flexible type ends the loop at once and is returned as is,
                            // even if earlier inputs were errors.
                            isDynamic(asFlexible) -> return variant
                            else -> asFlexible.lowerBound
                        }.let {
                            inner = it
                        }
                    }
                    variant !is AbstractKotlinType -> throw IllegalStateError()
                    else -> {
                        inner = variant
                    }
                }
                lowerTypes.add(inner)
            }

            // Errors take precedence over flexibility: one error input makes the result an error
            // type whose message lists every input.
            if (hasError) {
                createErrorType("Intersection of error types: $types")
            } else if (hasFlexible) {

                // Upper bounds come from every input, including non-flexible ones, so for [A,
                // flexible B] the upper side intersects upperBound(A) with upperBound(B).
                val allUpperTypes = types.map { variant -> upperBound(variant) }

                KotlinTypeFactory.flexibleType(
                    IntersectionTypes.makeIntersection(lowerTypes),
                    IntersectionTypes.makeIntersection(allUpperTypes))

            } else {
                IntersectionTypes.makeIntersection(lowerTypes)
            }
        }
    }
}
