/*
 * Appends one element to an Appendable: through transform if given, directly for CharSequence or
 * Char, otherwise via toString.
 */
package unnamed

internal fun <T> appendElement(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> appendable.append(transform(element))
        element is CharSequence? -> appendable.append(element)
        element is Char -> appendable.append(element)
        else -> appendable.append(element.toString())
    }
}
