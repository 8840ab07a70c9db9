/*
 * Throws when toIndex is greater than size; a toIndex equal to size passes.
 */
package unnamed

internal fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").")
    }
}
