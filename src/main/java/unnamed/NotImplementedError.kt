/*
 * An Error rather than an Exception for unimplemented operations, with a default message.
 */
package unnamed

class NotImplementedError(message: String = "An operation is not implemented.") : Error(message)
