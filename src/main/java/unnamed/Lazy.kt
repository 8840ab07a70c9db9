/*
 * Read-only holder that exposes a value of covariant type T.
 */
package unnamed

interface Lazy<out T> {
    val value: T
}
