package unnamed

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

// Containers are cached per class loader and only held weakly.
private val moduleCache: ConcurrentMap<ClassLoaderKey, WeakReference<AppContainer>> =
    ConcurrentHashMap()

/**
 * Return the [AppContainer] for the class loader of this class, creating it if needed.
 */
fun Class<*>.getOrCreateModule(): AppContainer {
    val loader = resolveClassLoader()
    val key = ClassLoaderKey(loader)
    moduleCache[key]?.let { reference ->
        reference.get()?.let {
            return it
        }
        // The two-argument remove deletes only this stale reference, not a live container another
        // thread has just stored.
        moduleCache.remove(key, reference)
    }
    val module = AppContainer.create(loader)
    try {
        do {
            // putIfAbsent settles the race. If another thread stored a live container first, that
            // one is returned and this one is dropped, so callers share one container per loader.
            val previous = moduleCache.putIfAbsent(key, WeakReference(module))
            if (previous == null) {
                return module
            } else {
                previous.get()?.let {
                    return it
                }
                // the cached container was collected, so drop the stale entry and try again
                moduleCache.remove(key, previous)
            }
        } while (true)
    } finally {
        // Runs on every exit, including each return above.
        key.release(null)
    }
}
