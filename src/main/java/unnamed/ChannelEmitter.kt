/*
 * Joins GenericRepository and Emitter for one non-null type, adding a per-item test.
 */
package unnamed

interface ChannelEmitter<T: Any>: GenericRepository<T>, Emitter<T> {
    fun test(item: T): Boolean

    override suspend fun emit(value: T)
}
