/*
 * Wraps any non-null value as a ResultBase and keeps that value private.
 */
package unnamed

class ValueResult(private val value: Any) : ResultBase() {
}
