/*
 * Declares an abstract base that extends ThrowableHandler and implements Component, adding no
 * members of its own.
 */
package unnamed

abstract class AbstractComponentBase : ThrowableHandler(), Component
