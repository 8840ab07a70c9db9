/*
 * Declares a typed key with a description and an accepts check.
 */
package unnamed

interface Key<T> : DeclarationContainer, Classifier {
    val description: String

    fun accepts(value: Any?): Boolean

    override fun hashCode(): Int
}
