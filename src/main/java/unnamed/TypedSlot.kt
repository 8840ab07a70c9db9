/*
 * Holds a slot's type, index and nullability; nullableType returns type only if nullable.
 */
package unnamed

private open class TypedSlot(public open val type: ja2,
                             public val index: Int,
                             public val isNullable: Boolean) {
    public val nullableType: ja2?
        get() = if (isNullable) type else null
}
