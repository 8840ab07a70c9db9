/*
 * Wraps one value; out T lets ValueHolder<Sub> serve as ValueHolder<Super>.
 */
package unnamed

internal class ValueHolder<out T>(val value: T)
