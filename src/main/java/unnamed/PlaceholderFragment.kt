/*
 * Declares an internal fragment type that adds nothing to EmptyMarker.
 */
package unnamed

internal class PlaceholderFragment : EmptyMarker()
