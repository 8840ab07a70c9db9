/*
 * Marker interface that adds no members of its own beyond Callback.
 */
package unnamed

interface ListingCallback : Callback
