package unnamed

/**
 * Applies two enhancements in sequence. Instances come only from combine, so neither part is ever
 * empty.
 */
internal class CompositeTypeEnhancement private constructor(
    private val first: TypeEnhancement,
    private val second: TypeEnhancement
) : TypeEnhancement() {

    override val isNullable: Boolean
        get() = first.isNullable || second.isNullable

    override val isEnhanced: Boolean
        get() = first.isEnhanced || second.isEnhanced

    override fun enhanceAnnotations(annotations: Annotations): Annotations =
        second.enhanceAnnotations(first.enhanceAnnotations(annotations))

    override fun getEnhancement(key: KotlinType): EnhancementResult? {
        val enhancement = first.getEnhancement(key)
        // The first enhancement's result wins. The second is consulted only when the first has
        // nothing for this key.
        return if (enhancement == null) second.getEnhancement(key) else enhancement
    }

    override fun enhance(topLevelType: KotlinType, position: Variance): KotlinType =
        second.enhance(first.enhance(topLevelType, position), position)

    /**
     * Always false, since combine returns the other part directly whenever one part is empty.
     */
    override fun isEmpty(): Boolean = false

    companion object {
        /**
         * Returns a [TypeEnhancement] in which [first] is applied first, and [second] second.
         * If either of them is empty, the other is returned; if both are empty, returned value is empty.
         */
        @JvmStatic
        fun combine(first: TypeEnhancement, second: TypeEnhancement): TypeEnhancement {
            if (first.isEmpty()) return second
            if (second.isEmpty()) return first
            return CompositeTypeEnhancement(first, second)
        }
    }
}
