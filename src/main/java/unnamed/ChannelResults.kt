/*
 * Named marker values, each a Bracketed wrapping its own name, exposed as static fields for Java
 * callers.
 */
package unnamed

@JvmField val EMPTY = Bracketed("EMPTY")
@JvmField val OFFER_SUCCESS = Bracketed("OFFER_SUCCESS")
@JvmField val OFFER_FAILED = Bracketed("OFFER_FAILED")
@JvmField val POLL_FAILED = Bracketed("POLL_FAILED")
@JvmField val ENQUEUE_FAILED = Bracketed("ENQUEUE_FAILED")
@JvmField val ON_CLOSE_HANDLER_INVOKED = Bracketed("ON_CLOSE_HANDLER_INVOKED")
