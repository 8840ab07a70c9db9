/*
 * Appends each string in order and returns the builder for chaining.
 */
package unnamed

fun StringBuilder.append(vararg value: String): StringBuilder {
    value.forEach { str -> append(str) }
    return this
}
