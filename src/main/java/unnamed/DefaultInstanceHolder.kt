/*
 * An empty singleton object with no members of its own.
 */
package unnamed

object DefaultInstanceHolder
