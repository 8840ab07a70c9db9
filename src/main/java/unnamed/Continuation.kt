package unnamed

/**
 * Interface representing a continuation after a suspension point that returns value of type `T`.
 */
public interface Continuation<in T> {
    /**
     * Context of the coroutine that corresponds to this continuation.
     */
    public val context: CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine so that the [result] is
     * the return value of the last suspension point.
     */
    public fun resumeWith(result: Result<T>)
}
