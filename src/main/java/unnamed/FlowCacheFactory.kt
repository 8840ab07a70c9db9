/*
 * Declares a factory contract for generic caching and lazy-value helpers: hash and linked maps,
 * loader-backed caches and mappers, and lazy values built from compute lambdas, with optional
 * defaults or filtering callbacks.
 */
package unnamed

interface FlowCacheFactory {
    fun <T> getOrCompute(compute: () -> T): T
    fun <K,V> createHashMap(): KeyValuePair<K, V>
    fun <K, V> createLinkedMap(): MemoCache<K, V>
    fun <K, V> createCacheWithLoader(load: (K) -> V): Mapper<K, V>
    fun <T> createLazyValue(compute: () -> T): OptionalLazyValue<T>
    fun <T> createFlow(monitor: () -> T): LazyValue<T>
    fun <T> createLazyWithDefault(compute: () -> T, default: T): LazyValue<T>
    fun <T> createFilteredFlow(item: () -> T, fallback: (Boolean) -> T, action: (T) -> Unit): LazyValue<T>
    fun <K, V> createMapWithLoader(load: (K) -> V): ParamResultFunction<K, V>
}
