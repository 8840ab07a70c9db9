/*
 * A flow that can merge a context, buffer capacity and overflow policy into a new flow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface FusibleFlow<out T> : Flow2<T> {
    fun fuse(context: CoroutineContext = EmptyCoroutineContext, capacity: Int = -3, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Flow2<T>
}
