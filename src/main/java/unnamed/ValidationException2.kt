package unnamed

/**
 * Exception carrying only a message; no cause is attached.
 */
class ValidationException2(s: String) : Exception(s)
