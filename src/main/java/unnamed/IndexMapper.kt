/*
 * Functional interface mapping one Int index to another, usable as a lambda.
 */
package unnamed

fun interface IndexMapper {
    fun mapIndex(index: Int): Int
}
