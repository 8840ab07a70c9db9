/*
 * Declares one generic getOrPut taking a key and value-producing function.
 */
package unnamed

interface MemoCache<K, V> {
    fun getOrPut(key: K, defaultValue: () -> V): V
}
