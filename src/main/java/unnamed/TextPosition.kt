/*
 * Three module-internal positions, with ordinals 0 to 2 in declaration order.
 */
package unnamed

internal enum class TextPosition {
    BEGINNING,
    MIDDLE,
    AFTER_DOT
}
