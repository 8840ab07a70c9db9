/*
 * Exposes a mutable container reference with a mutable integer index.
 */
package unnamed

public interface IndexedHolder {
    public var container: IndexedContainer<*>
    public var index: Int
}
