/*
 * A Job that also yields a value of type T through a suspending awaitValue call.
 */
package unnamed

interface SuspendingGetter<T> : Job {

    abstract suspend fun awaitValue(): T
}
