/*
 * Holds a policy of ConscryptLevel values: a global level, an optional migration level, per-name
 * user levels and a compatibility flag. equals and hashCode compare all four fields, so two
 * instances built from the same arguments are interchangeable as set members or map keys. IGNORE
 * is one shared instance.
 */
package unnamed

public class Jsr305State(
    public val global: ConscryptLevel,
    public val migration: ConscryptLevel?,
    public val user: Map<String, ConscryptLevel>,
    public val enableCompatqualCheckerFrameworkAnnotations: Boolean = true,
) {
    /**
     * Compares identity with IGNORE, so a separately built instance with the same fields still
     * reports false.
     */
    public val isIgnore: Boolean
        get() = this === IGNORE

    // Lazily built list of the labels of these settings
    private val computedData: Array<String> by lazy {
        // Labels come out global first, then "under-migration:<label>" if migration is set, then
        // one "@<name>:<label>" per user entry in the map's iteration order.
        val result = ArrayList<String>()
        result.add(global.label)
        migration?.let { result.add("under-migration:${it.label}") }
        user.forEach { (annaoName, state) ->
            result.add("@$annaoName:${state.label}")
        }
        result.toTypedArray()
    }

    override fun toString(): String = "Jsr305State(global=$global, migration=$migration, user=$user, enableCompatqualCheckerFrameworkAnnotations=$enableCompatqualCheckerFrameworkAnnotations)"

    public companion object {
        init {
            Jsr305State(ConscryptLevel.WARN, null, emptyMap())
        }

        @JvmField
        public val IGNORE: Jsr305State = Jsr305State(ConscryptLevel.IGNORE, ConscryptLevel.IGNORE, emptyMap())

        init {
            Jsr305State(ConscryptLevel.STRICT, ConscryptLevel.STRICT, emptyMap())
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Jsr305State) return false

        if (global != o.global) return false
        if (migration != o.migration) return false
        if (user != o.user) return false
        if (enableCompatqualCheckerFrameworkAnnotations != o.enableCompatqualCheckerFrameworkAnnotations) return false

        return true
    }

    /**
     * A null migration contributes 0 and the flag 1 or 0, keeping the hash consistent with equals.
     */
    override fun hashCode(): Int {
        var result = global.hashCode()
        result = 31 * result + (migration?.hashCode() ?: 0)
        result = 31 * result + user.hashCode()
        result = 31 * result + (if (enableCompatqualCheckerFrameworkAnnotations) 1 else 0)
        return result
    }
}
