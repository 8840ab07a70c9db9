/*
 * just returns the given item wrapped in an ImmediateLazy, typed as Lazy.
 */
package unnamed

open class ImmediateSingles : LazyFactory() {
    companion object {
        @JvmStatic
        fun <T> just(item: T): Lazy<T> = ImmediateLazy(item)
    }
}
