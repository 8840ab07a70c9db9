/*
 * Helpers that build short debug labels from an object's class name and its identity hash in hex.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun Any.simpleName(): String = this::class.java.simpleName

internal fun Any.hexIdentity(): String = Integer.toHexString(System.identityHashCode(this))

/**
 * If toString throws, the class name takes its place before the hex identity.
 */
public fun Continuation<*>.toDebugString(): String = when (this) {
    is DispatchedContinuation<*> -> toString()
    else -> runCatching { "$this@${hexIdentity()}" }
        .getOrElse { "${this::class.java.name}@${hexIdentity()}" }
}
