/*
 * Checks type support and offers optional default and base types.
 */
package unnamed

interface TypeSource {
    fun supportsType(possibleType: KotlinType): Boolean

    fun getDefaultType(): KotlinType?

    fun getBaseType(): KotlinType?
}
