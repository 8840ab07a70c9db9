/*
 * Declares a coroutine context element type that is found under its companion Key and also under
 * polymorphic AbstractCoroutineContextKey subkeys. The get and minusKey overrides resolve these
 * keys in the same way.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalStdlibApi::class)

package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context element that intercepts the continuations of coroutines.
 *
 * @see interceptContinuation
 */
internal interface ContinuationInterceptor : Element {
    /**
     * The key that defines *the* context interceptor.
     */
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Intercepts coroutine continuation.
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation returned by [interceptContinuation].
     */
    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * A polymorphic key matches only when its base chain includes this element's key and tryCast
     * succeeds. The trailing as? E turns a failed cast into null.
     */
    override operator fun <E : Element> get(key: CoroutineContext.Key<E>): E? =
        @Suppress("UNCHECKED_CAST")
        when (key) {
            is AbstractCoroutineContextKey<*, *> -> if (key.isSubKey(this.key)) key.tryCast(this) else null
            Key -> this
            else -> null
        } as? E

    /**
     * The element is removed, leaving EmptyCoroutineContext, under the same condition that lets
     * get return it; any other key leaves the context unchanged.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = when (key) {
        is AbstractCoroutineContextKey<*, *> -> if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        Key -> EmptyCoroutineContext
        else -> this
    }
}
