package unnamed

/**
 * The cast is unchecked and generics are erased, so it never fails here.
 */
public fun <T> asCompletionImpl(completion: be0<in T>): be0<T> {
    return completion as be0<T>
}

public fun requireFrame(frame: be0<*>) {
    // Intentionally does nothing
}

public fun requireSuspendFrame(frame: be0<*>) {
    // Intentionally does nothing
}
