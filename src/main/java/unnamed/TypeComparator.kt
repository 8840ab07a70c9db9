/*
 * Decides whether two type markers are structurally equal, asking a TypeSystemContext for every
 * fact. isEquivalent hands off to areEqualTypes, which accepts identical references and then
 * compares two simple types or two flexible types. areEqualClasses checks argument count,
 * nullability, captured presence and constructor, then recurses into each argument through
 * areEqualTypes.
 */
package unnamed

object TypeComparator {

    private fun areEqualClasses(context: TypeSystemContext, a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean {

        if (context.argumentsCount(a) != context.argumentsCount(b)) return false

        if (context.isMarkedNullable(a) != context.isMarkedNullable(b)) return false

        val aCaptured = context.getCapturedType(a)
        val bCaptured = context.getCapturedType(b)

        // Only whether each side is a captured type is compared here, not the captured types
        // themselves.
        if ((aCaptured === null) != (bCaptured === null)) return false

        if (!context.areEqualTypeConstructors(context.typeConstructor(a), context.typeConstructor(b))) return false

        // When identicalArguments already holds the loop is skipped. Otherwise star projections
        // must sit at the same positions, two stars match whatever else they carry, and other
        // arguments need equal variance and equal types, checked recursively.
        if (!context.identicalArguments(a, b)) {
            val count = context.argumentsCount(a)
            for (index in 0 until count) {
                val aArg = context.getArgument(a, index)
                val bArg = context.getArgument(b, index)

                when {
                    context.isStarProjection(aArg) != context.isStarProjection(bArg) -> return false
                    context.isStarProjection(aArg) -> continue // stars are OK
                    context.getVariance(aArg) != context.getVariance(bArg) -> return false
                    !areEqualTypes(context, context.getType(aArg), context.getType(bArg)) -> return false
                }
            }
        }

        return true
    }

    private fun areEqualTypes(context: TypeSystemContext, a: KotlinTypeMarker, b: KotlinTypeMarker): Boolean {

        if (a === b) return true

        val aSimple = context.asSimpleType(a)
        val bSimple = context.asSimpleType(b)
        if (aSimple !== null && bSimple !== null) {
            return areEqualClasses(context, aSimple, bSimple)
        }

        val aFlexible = context.asFlexibleType(a)
        val bFlexible = context.asFlexibleType(b)
        // Flexible types are equal only if both lower and upper bounds match, so the same lower
        // bound with a different upper bound gives false.
        if (aFlexible !== null && bFlexible !== null) {
            return areEqualClasses(context, context.lowerBound(aFlexible), context.lowerBound(bFlexible)) &&
                    areEqualClasses(context, context.upperBound(aFlexible), context.upperBound(bFlexible))
        }

        // One simple and one flexible type, or types that are neither, are never equal.
        return false
    }

    fun isEquivalent(context: TypeSystemContext, a: KotlinTypeMarker, b: KotlinTypeMarker): Boolean =
            areEqualTypes(context, a, b)
}
