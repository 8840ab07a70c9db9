/*
 * An IllegalStateException subtype that carries only a message.
 */
package unnamed

class InvalidStateException(message: String) : IllegalStateException(message)
