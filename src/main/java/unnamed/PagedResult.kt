/*
 * A lazy sequence of results that can also be read capped at a given limit.
 */
package unnamed

interface PagedResult<out T> : Sequence<T> {

	fun withLimit(limit: Int): Sequence<T>
}
