/*
 * Declares an internal open class with no members that others may extend.
 */
package unnamed

internal open class EmptyMarker
