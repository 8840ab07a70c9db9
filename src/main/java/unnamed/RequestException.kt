/*
 * Defines an Exception subclass whose only data is its message.
 */
package unnamed

class RequestException(msg: String) : Exception(msg)
