/*
 * Declares a private, open BaseHolder subtype that adds no members of its own.
 */
package unnamed

private open class EmptyBaseHolder : BaseHolder()
