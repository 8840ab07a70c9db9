/*
 * Reads a V from a T receiver through get, invocation or getter.
 */
package unnamed

interface Property2<T, V> : ValueProvider<V>, Function1<T, V> {
    interface Getter<T, V> : ResultCallback, Function1<T, V>

    fun get(receiver: T): V

    val getter: Getter<T, V>
}
