/*
 * Receives a ViewportHint each time an implementer is notified.
 */
package unnamed

interface Callback {
    fun onChanged(viewportHint: ViewportHint)
}
