/*
 * Wraps a possibly null string so its text form reads "<value>", or "<null>" when absent.
 */
package unnamed

class Bracketed(private val value: String?) {
    override fun toString(): String = "<$value>"
}
