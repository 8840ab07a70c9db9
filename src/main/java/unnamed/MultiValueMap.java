/*
 * Declares a map from each key to a collection of values.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public interface MultiValueMap<K, V> {
    Map<K, Collection<V>> asMap();

    Collection<V> get(K objectValue);

    boolean put(K key, V value);
}
