/*
 * Identity-based key that holds a class loader only weakly, so the key does not keep the loader
 * reachable. Equality compares the referenced loaders with ===. The hash is the loader's identity
 * hash, taken at construction, so it stays fixed after the loader is collected.
 */
package unnamed

import java.lang.ref.WeakReference

internal class ClassLoaderKey(classLoader: ClassLoader) {
    private val classLoaderRef: WeakReference<ClassLoader> = WeakReference(classLoader)
    private val identityHash: Int

    fun release(classLoader: ClassLoader) {
    }

    override fun equals(other: Any?): Boolean {
        return other is ClassLoaderKey && this.classLoaderRef.get() === other.classLoaderRef.get()
    }

    override fun hashCode(): Int {
        return this.identityHash
    }

    override fun toString(): String {
        val classLoader = this.classLoaderRef.get()
        return classLoader?.toString() ?: "<null>"
    }

    init {
        this.identityHash = System.identityHashCode(classLoader)
    }
}
