/*
 * Exposes one shared top-level Bracketed instance built with the string CLOSED.
 */
package unnamed

val CLOSED: Bracketed = Bracketed("CLOSED")
