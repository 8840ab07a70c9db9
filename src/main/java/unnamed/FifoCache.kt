package unnamed

import androidx.collection.SimpleArrayMap

/**
 * First-in, first-out cache implementation
 * @param K key type
 * @param V value type
 * @property maxSize max number of items in cache
 */
internal class FifoCache<K, V>(private val maxSize: Int) : SimpleArrayMap<K, V>() {

    /**
     * Parallel list of keys in insertion order, oldest first; its first element is the next key to
     * evict.
     */
    private val keyOrder = arrayListOf<K>()

    /**
     * Refused because a bulk insert would bypass keyOrder and the size check in put.
     */
    override fun putAll(array: SimpleArrayMap<out K, out V>) {
        throw NotImplementedError()
    }

    override fun put(key: K, value: V): V? {
        if (!containsKey(key)) {
            // Eviction happens only for a new key; overwriting a key keeps its original position.
            // With maxSize 5, the sixth distinct key evicts the first one inserted.
            if (size() + 1 > maxSize) {
                remove(keyOrder.first())
            }
            keyOrder.add(key)
        }
        return super.put(key, value)
    }

    /**
     * Removes [key] from the cache and from the insertion order. Always returns null.
     */
    override fun remove(key: Any?): V? {
        super.remove(key)
        keyOrder.remove(key)
        return null
    }
}
