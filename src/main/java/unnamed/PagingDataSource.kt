/*
 * Declares a data source that exposes an observable load state and a suspending load.
 */
package unnamed

interface PagingDataSource<Key : Any, Value> : BaseDataSource<Key, Value> {
    fun getState(): ObservableState<LoadState>
    suspend fun load(): DataLoader.Result
}
