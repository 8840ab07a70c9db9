/*
 * Named item that may supply an items provider, or null.
 */
package unnamed

interface TypeInfoProvider : Named2 {
    fun getTypeInfo(): ItemsProvider?
}
