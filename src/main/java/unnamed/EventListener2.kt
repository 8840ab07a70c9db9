/*
 * Declares an event receiver with both a plain and a suspending entry point.
 */
package unnamed

interface EventListener2 {
    fun onEvent(evt: Any)

    suspend fun handle(evt: Any)
}
