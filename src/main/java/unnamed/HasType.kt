/*
 * Marks a DataSource2 that also exposes an ArrayElementType as its type.
 */
package unnamed

interface HasType : DataSource2 {
    val type: ArrayElementType
}
