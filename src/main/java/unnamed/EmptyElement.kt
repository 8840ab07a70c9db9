/*
 * Declares EmptyElement, a singleton object that extends NoInstances.
 */
package unnamed

object EmptyElement : NoInstances()
