/*
 * Consumer contract; in-variance lets ElementSink<Any> serve as ElementSink<String>.
 */
package unnamed

interface ElementSink<in E> {
    fun send(element: E)
    fun trySend(element: E, spectrumSlot: kotlinx.coroutines.internal.b.b_2): Bracketed
    fun receive(): Any
}
