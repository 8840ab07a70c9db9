/*
 * An Exception subtype that carries only a message.
 */
package unnamed

class ValidationException3(message: String) : Exception(message)
