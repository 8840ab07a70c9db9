/*
 * Single read-only empty map: every lookup misses, size is zero, and it equals any other empty
 * map.
 */
package unnamed

import java.io.Serializable

private object EmptyMap : Map<Any?, Nothing>, Serializable {
    /**
     * Deserialization hands back the existing object instead of a copy, so there is only ever one
     * instance.
     */
    private fun readResolve(): Any = EmptyMap
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    /**
     * Zero matches the Map hash of no entries, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Nothing>
        get() = emptySet()
    override val keys: Set<Nothing>
        get() = emptySet()
    override val values: Collection<Nothing>
        get() = emptyList()
}
