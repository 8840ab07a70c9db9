/*
 * A map keyed by Class objects where lookups match by identity first and then fall back to a
 * stored supertype or interface of the requested class, so a value stored for a base type also
 * serves its subclasses. A cached key array drives those scans; put, clear and remove drop it so
 * the next lookup rebuilds it. Only get and containsKey use the fallback; remove and the views
 * work on exact keys.
 */
package unnamed;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class ClassKeyedMap<V> implements Map<Class<?>, V> {
    private final IdentityHashMap<Class<?>, V> map = new IdentityHashMap<>();

    // cached copy of the keys, rebuilt lazily after the key set changes
    private Class[] keyArray;

    // exact match first, then the first key the class is assignable to
    private Class<?> findKey(final Class<?> key) {
        if (keyArray == null) {
            final Set<Class<?>> keys = keySet();
            //noinspection SuspiciousToArrayCall
            keyArray = keys.toArray(new Class[keys.size()]);
        }
        final Class[] keyArray = this.keyArray;
        for (Class storedKey : keyArray) {
            if (storedKey == key) {
                return storedKey;
            }
        }
        // When several stored keys are supertypes, the first one in the identity map's hash-based
        // iteration order wins. For example, with Object and Number both stored, Integer may
        // resolve to either.
        for (Class storedKey : keyArray) {
            if (storedKey.isAssignableFrom(key)) {
                return storedKey;
            }
        }
        return null;
    }

    @Override
    public V put(final Class<?> key, final V value) {
        if (key == null) {
            // Null keys are refused, because the supertype scan calls methods on each stored key.
            throw new IllegalArgumentException();
        }
        keyArray = null;
        return map.put(key, value);
    }

    @Override
    public void clear() {
        keyArray = null;
        map.clear();
    }

    @Override
    public boolean containsKey(final Object key) {
        return map.containsKey(findKey((Class<?>) key));
    }

    @Override
    public boolean containsValue(final Object value) {
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<Class<?>, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V get(final Object key) {
        return map.get(findKey((Class<?>) key));
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<Class<?>> keySet() {
        return map.keySet();
    }

    @Override
    public void putAll(final Map<? extends Class<?>, ? extends V> other) {
        for (Entry<? extends Class<?>, ? extends V> entry : other.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V remove(final Object key) {
        keyArray = null;
        return map.remove(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }
}
