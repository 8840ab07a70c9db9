/*
 * Declares one way to get an ItemResource, taking no arguments.
 */
package unnamed

interface ItemProvider {
    fun getItem() : ItemResource
}
