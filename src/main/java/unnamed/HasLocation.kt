/*
 * Marks a type that exposes a non-null Location through one property.
 */
package unnamed

interface HasLocation {
    val location: Location
}
