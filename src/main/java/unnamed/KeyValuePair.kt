/*
 * Generic interface with no members, parameterised by key and value types.
 */
package unnamed

interface KeyValuePair<K, V> {
}
