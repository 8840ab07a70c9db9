/*
 * Exception type that carries only a message string, no cause.
 */
package unnamed

class CastMediaException(msg: String) : Exception(msg)
