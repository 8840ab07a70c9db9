/*
 * A closeable dispatcher whose Key narrows BaseDispatcher.Key lookups by safe cast.
 */
package unnamed

import java.io.Closeable

abstract class CloseableDispatcher : BaseDispatcher(), Closeable {

    public companion object Key : ContextElementKey<BaseDispatcher, CloseableDispatcher>(
        BaseDispatcher.Key,
        { it as? CloseableDispatcher }
    )
}
