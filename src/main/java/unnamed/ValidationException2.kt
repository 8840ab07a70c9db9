/*
 * Exception subclass that carries only a message, with no cause.
 */
package unnamed

class ValidationException2(message: String) : Exception(message)
