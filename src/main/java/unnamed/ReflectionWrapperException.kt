/*
 * Exception type whose cause is always an IllegalAccessException.
 */
package unnamed

class ReflectionWrapperException(cause: IllegalAccessException) : Exception(cause)
