/*
 * Holds one ViewState, exposed to Java as a plain field.
 */
package unnamed

internal class StateHolder2(@JvmField val state: ViewState)
