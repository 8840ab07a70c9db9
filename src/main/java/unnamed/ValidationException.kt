/*
 * Plain Exception subclass that carries only a message.
 */
package unnamed

class ValidationException(message: String): Exception(message)
