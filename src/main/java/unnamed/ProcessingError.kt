/*
 * Error subclass passing its nullable message and cause unchanged to Error.
 */
package unnamed

class ProcessingError(message: String?, cause: Throwable?) : Error(message, cause)
