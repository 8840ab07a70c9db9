/*
 * Declares the contract for types that expose their annotations as a ContentCollection.
 */
package unnamed

interface Annotated {

    val annotations: ContentCollection
}
