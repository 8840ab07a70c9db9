/*
 * Supplies a non-null type and visibility pair for whatever implements it.
 */
package unnamed

interface TypeAndVisibilityProvider {
    val type: Style
    val visibility: ContentType
}
