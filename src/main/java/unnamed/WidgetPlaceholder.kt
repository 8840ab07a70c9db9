/*
 * Declares an empty open class with no members or behavior.
 */
package unnamed

internal open class WidgetPlaceholder {
}
