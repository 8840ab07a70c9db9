/*
 * Scope that holds a given coroutine context and prints it in CoroutineScope form.
 */
package unnamed

class ContextScope2 (
    override val coroutineContext: CoroutineContext
) :
    ContextProvider {
    override fun toString(): String {
        return "CoroutineScope(coroutineContext=$coroutineContext)"
    }
}
