/*
 * Holds view settings; DEFAULT has no styles and is disabled and not compact.
 */
package unnamed

class ViewConfig(val primary: ButtonStyle?, val secondary: ListMode?, val enabled: Boolean, val compact: Boolean = false) {
    companion object {
        val DEFAULT = ViewConfig(null, null, false)
    }
}
