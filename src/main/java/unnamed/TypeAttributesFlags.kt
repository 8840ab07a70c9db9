/*
 * Immutable set of nullability, variance, raw and recursion flags, plus optional links to other
 * flag sets that are used when projecting. The constructor is private, so callers start from the
 * companion constants. They derive copies with withDefinitelyNotNull or follow the links through
 * getProjectionByVariance.
 */
package unnamed

/**
 * inProjection and outProjection default to delegateType, so a set given only a delegate projects
 * to that delegate for every variance.
 */
class TypeAttributesFlags private constructor(
        private val isMarkedNullable: Boolean = true,
        private val isDefinitelyNotNull: Boolean = true,
        private val isCovariant: Boolean = false,
        private val isContravariant: Boolean = false,
        private val isFlexible: Boolean = false,
        private val delegateType: TypeAttributesFlags? = null,
        private val isRecursive: Boolean = true,
        private val inProjection: TypeAttributesFlags? = delegateType,
        private val outProjection: TypeAttributesFlags? = delegateType,
        private val isRaw: Boolean = false
) {
    /**
     * Returns the receiver when useCovariance and isCovariant both hold. Otherwise IN_VARIANCE
     * picks inProjection, INVARIANT picks outProjection and any other variance picks delegateType,
     * and a null choice falls back to the receiver. For example, NOT_NULL_DEFAULT yields DEFAULT
     * for any variance, while DEFAULT yields itself.
     */
    fun getProjectionByVariance(effectiveVariance: Variance3, useCovariance: Boolean): TypeAttributesFlags {
        if (!useCovariance || !isCovariant) {
            val projection = when (effectiveVariance) {
                Variance3.IN_VARIANCE -> inProjection
                Variance3.INVARIANT -> outProjection
                else -> delegateType
            }
            return projection ?: this
        }
        return this
    }

    val isRecursiveFlag: Boolean
        get() = isRecursive

    val isRawFlag: Boolean
        get() = isRaw

    fun withDefinitelyNotNull(): TypeAttributesFlags {
        return TypeAttributesFlags(isMarkedNullable, true, isCovariant, isContravariant, isFlexible, delegateType, isRecursive, inProjection, outProjection)
    }


    val isDefinitelyNotNullFlag: Boolean
        get() {
            return isDefinitelyNotNull
        }

    val isMarkedNullableFlag: Boolean
        get() {
            return isMarkedNullable
        }

    val isCovariantFlag: Boolean
        get() = isCovariant

    companion object {
        @JvmField
        val DEFAULT = TypeAttributesFlags()
        /**
         * Differs from DEFAULT only in having isRaw set to true.
         */
        @JvmField
        val NULLABLE = TypeAttributesFlags(isRaw = true)

        init {
            TypeAttributesFlags(isDefinitelyNotNull = true)
        }

        /**
         * Companion properties initialize in textual order, so DEFAULT already exists when it
         * becomes this set's delegate.
         */
        @JvmField
        val NOT_NULL_DEFAULT = TypeAttributesFlags(false, false, false, false, false, DEFAULT)

        init {
            TypeAttributesFlags(isMarkedNullable = false, isDefinitelyNotNull = false, delegateType = NULLABLE, isRaw = true)
            TypeAttributesFlags(isMarkedNullable = false, isDefinitelyNotNull = true, delegateType = DEFAULT)
            TypeAttributesFlags(isContravariant = true, delegateType = DEFAULT)
            TypeAttributesFlags(isContravariant = true, delegateType = DEFAULT, isRecursive = false)
            TypeAttributesFlags(isMarkedNullable = false, isDefinitelyNotNull = false, isCovariant = true, delegateType = DEFAULT)
        }
    }
}
