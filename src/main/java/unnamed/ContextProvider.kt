/*
 * Supplies a coroutine context that produceChannel merges with its own argument.
 */
package unnamed

interface ContextProvider {

    val coroutineContext: CoroutineContext
}
