/*
 * Abstract BooleanCallback over Throwable and Unit that subclasses complete with onError.
 */
package unnamed

abstract class ThrowableHandler : BooleanCallback<Throwable, Unit> {
    abstract fun onError(throwable: Throwable)
}
