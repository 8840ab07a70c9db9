/*
 * isTypeParenthesized simply returns canBeUsedForConstVal for the given type.
 */
package unnamed

object TypeCheckUtils {
    @JvmStatic
    fun isTypeParenthesized(type: Style): Boolean {
        return type.canBeUsedForConstVal()
    }
}
