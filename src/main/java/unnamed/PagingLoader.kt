/*
 * Generic paging loader base whose only member chooses launching or skipping an initial refresh.
 */
package unnamed

public abstract class PagingLoader<Key : Any, Value : Any> {

    public enum class InitialLoadMode {
        LAUNCH_INITIAL_REFRESH,
        SKIP_INITIAL_REFRESH
    }
}
