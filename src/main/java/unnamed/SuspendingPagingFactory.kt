/*
 * Wraps a PagingSource factory: load builds the source on the given dispatcher, while invoke
 * builds it on the caller's thread.
 */
package unnamed

import androidx.paging.PagingSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SuspendingPagingFactory<Key : Any, Value: Any>(
    private val scope: CoroutineDispatcher,
    private val delegate: () -> PagingSource<Key, Value>
): () -> PagingSource<Key, Value> {
    suspend fun load() = withContext(scope) {
        delegate()
    }

    override fun invoke() = delegate()
}
