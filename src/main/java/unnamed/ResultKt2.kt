package unnamed

/**
 * Rethrows the stored exception for a Failure; any other value passes silently.
 */
internal fun throwOnFailure(value: Any?) {
    if (value is ResultWrapper.Failure) throw value.exception
}

/**
 * PublishedApi lets public inline functions call this internal function.
 */
@PublishedApi
internal fun failure(exception: Throwable): Any = ResultWrapper.Failure(exception)
